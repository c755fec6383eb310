/*
 * Shows one product's detail screen from the Bundle extra "producto". onCreate copies the Bundle's
 * values into fields, then fills the texts, the rating and the image pager, and fetches extra
 * offers over Retrofit only for combos or offers. The fields are the shared state that setDetail,
 * setAdapter and convertToOferta read, so the Bundle has to be read before they run. setAdapter
 * must run before setmViewPager, which attaches the adapter field to the pager and the
 * CircleIndicator. The offers list fills in only after an asynchronous reply, with plain offers
 * and combos merged into one NewOferta list.
 */
package com.alretia.farmacias.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.NewCombosOfertasAdapter;
import com.alretia.farmacias.adapter.ProductsDetailImagePagerAdapter;
import com.alretia.farmacias.api.ServiceGeneratorApi;
import com.alretia.farmacias.api.model.Combo;
import com.alretia.farmacias.api.model.NewOferta;
import com.alretia.farmacias.api.model.Oferta;
import com.alretia.farmacias.api.model.ProductsOffers;
import com.alretia.farmacias.api.model.ProductsResponse;
import com.alretia.farmacias.customview.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewDetailProductsActivity extends AppCompatActivity {

    private TextView tvName;
    private TextView tvPrice;

    private TextView tvPresentation;
    private TextView tvConcentration;
    private TextView tvIngredients;

    private AppCompatRatingBar ratingBar;

    /**
     * Set from the ismedicamento extra; when true the rating bar is hidden.
     */
    private boolean isMedicamento;

    private RecyclerView recyclerOfertas;

    private ViewPagerFixed mViewPager;

    private CircleIndicator indicator;

    private String name;
    private String presentacion;
    private String precio;
    private ArrayList<String> imagenes;
    private boolean isCombo;
    private boolean isOferta;
    private String ingredientes;
    /**
     * Star count from calificacion; for non-medicines a 0 is shown as 5.
     */
    private int rating;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ProductsResponse mProducto;
    private String productid;

    /**
     * Built by setAdapter and attached by setmViewPager, so it is null until setAdapter runs.
     */
    ProductsDetailImagePagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail_products);

        // Views must be looked up before any of the Bundle values below are displayed.
        initViews();

        // Without the producto Bundle these fields keep their defaults of null, false and 0. The
        // keys match those written by NewProductsActivity.goToDetail.
        if (getIntent().getBundleExtra("producto") != null) {
            isMedicamento = getIntent().getBundleExtra("producto").getBoolean("ismedicamento");
            productid = getIntent().getBundleExtra("producto").getString("productoId");
            name = getIntent().getBundleExtra("producto").getString("nombre");
            presentacion = getIntent().getBundleExtra("producto").getString("presentacion");
            precio = getIntent().getBundleExtra("producto").getString("precio");
            imagenes = getIntent().getBundleExtra("producto").getStringArrayList("imagenes");
            isCombo = getIntent().getBundleExtra("producto").getBoolean("iscombo");
            isOferta = getIntent().getBundleExtra("producto").getBoolean("isoferta");
            ingredientes = getIntent().getBundleExtra("producto").getString("ingredientes");
            rating = getIntent().getBundleExtra("producto").getInt("calificacion");
        }

        setToolbar();
        setDetail(mProducto);
        setAdapter(imagenes);
        // The adapter must already exist when the pager takes it, so setAdapter comes first.
        setmViewPager();

        // Offers are requested only for products flagged as combo or offer, using the productoId
        // value.
        if (isCombo || isOferta) getOffers(productid);
    }

    public void initViews() {
        tvName = (TextView) findViewById(R.id.products_detail_name);
        tvPrice = (TextView) findViewById(R.id.products_detail_price);

        tvPresentation = (TextView) findViewById(R.id.products_detail_filing);
        tvConcentration = (TextView) findViewById(R.id.products_detail_concentration);
        tvIngredients = (TextView) findViewById(R.id.products_detail_ingredients);

        ratingBar = (AppCompatRatingBar) findViewById(R.id.products_detail_rate);
        mViewPager = (ViewPagerFixed) findViewById(R.id.products_detail_view_pager);
        toolbar = (Toolbar) findViewById(R.id.products_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.products_toolbar_title);
        indicator = (CircleIndicator) findViewById(R.id.products_detail_indicator);
    }

    public void setmViewPager() {
        mViewPager.setAdapter(adapter);
        indicator.setViewPager(mViewPager);
    }

    public void setAdapter(ArrayList<String> images){
        adapter = new ProductsDetailImagePagerAdapter(this, images);
    }

    public void setDetail(ProductsResponse product) {
        tvName.setText(name);
        tvPrice.setText(precio);

        // Concentration is always hidden here, and ingredients stay hidden unless a non-empty text
        // turns them on below.
        tvConcentration.setVisibility(View.GONE);
        tvIngredients.setVisibility(View.GONE);
        if (!isMedicamento) {
            // A rating of 0 is displayed as 5 stars: calificacion 0 shows 5, while calificacion 3
            // shows 3.
            rating = rating == 0 ? 5 : rating;
            ratingBar.setRating(rating);
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
        // The text is the one built by NewProductsActivity.convertIngredients, so an empty string
        // means the product has no ingredients listed.
        if (!ingredientes.equals("") &&!ingredientes.isEmpty()) {
            tvIngredients.setVisibility(View.VISIBLE);
            tvIngredients.setText("Ingredientes: " + ingredientes);
        }
        // The presentation row collapses when the value is null or empty.
        if (presentacion != null && !presentacion.isEmpty()) {
            tvPresentation.setText("Presentación: " +presentacion);
        } else {
            tvPresentation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides this screen out to the right while the previous one slides in from the left.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button and keeps the same slide animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void getOffers(String productId) {
        // The request runs asynchronously, and Retrofit on Android delivers its callbacks on the
        // main thread, so the views can be changed directly inside them.
        Call<ProductsOffers> productsResponseCall =
                ServiceGeneratorApi.createService().getProductOffert(productId);
        productsResponseCall.enqueue(new Callback<ProductsOffers>() {
            @Override
            public void onResponse(Call<ProductsOffers> call, Response<ProductsOffers> response) {

                // Only status 200 and 201 fill the list. Other codes, and transport failures
                // (onFailure is empty), leave the list unset.
                if (response.code() == 200 || response.code() == 201) {
                    RecyclerView recyclerOfertas = (RecyclerView) findViewById(R.id.products_detail_ofertas);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(NewDetailProductsActivity.this.getApplicationContext());
                    recyclerOfertas.setLayoutManager(layoutManager);
                    List<Combo> combos = response.body().getCombos();
                    List<Oferta> ofertas = response.body().getOfertas();
                    // Offers come first in the merged list, then combos.
                    List<NewOferta> newOfertas = convertToOferta(ofertas, combos);

                    NewCombosOfertasAdapter adapter = new NewCombosOfertasAdapter(
                            newOfertas);
                    recyclerOfertas.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ProductsOffers> call, Throwable t) {

            }
        });
    }

    /**
     * Every item carries the activity-wide isCombo and isOferta flags rather than per-item ones.
     * Offers get no image list, while combos pass their image URLs.
     */
    public List<NewOferta> convertToOferta(List<Oferta> ofertas, List<Combo> combos) {
        List<NewOferta> newOfertas = new ArrayList<>();
        if (ofertas.size() > 0) {
            for (Oferta oferta : ofertas){
                // The saving is formatted to two decimals in the default locale: 12.5 becomes
                // "USTED AHORRA $12.50", and in a decimal-comma locale it reads 12,50.
                String ahorro = String.format("%.2f", oferta.getAhorro());
                NewOferta newOferta = new NewOferta(oferta.getDescripcionLarga(), isCombo, isOferta, oferta.getPrecioVenta(), oferta.getCantidad(), "USTED AHORRA $" + ahorro, null);
                newOfertas.add(newOferta);
            }
        }

        if (combos.size() > 0) {
            for (Combo combo : combos) {
                String ahorro = String.format("%.2f", combo.getAhorro());
                NewOferta newOferta = new NewOferta(combo.getDescripcionLarga(), isCombo, isOferta, combo.getPrecioVenta(), combo.getCantidad(), "USTED AHORRA $" + ahorro, combo.getUrlImagenesCombo());
                newOfertas.add(newOferta);
            }
        }
        return newOfertas;
    }

    public void setToolbar() {
        // Runs only when the layout has a toolbar, which then becomes the action bar with the back
        // icon as up indicator and the default title hidden.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }
}
