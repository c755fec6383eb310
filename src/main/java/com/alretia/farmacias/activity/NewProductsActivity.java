/*
 * Runs the product search screen. It shows a category browser, or a suggestions fragment once the
 * query reaches three characters, and leads from a chosen suggestion either to a presentation list
 * or straight to the detail screen. The fields productsManagerFragment and suggestionFragment
 * record which fragment is on screen; showing one nulls the other, so the next switch creates a
 * fresh instance. A QUERY extra is submitted into the SearchView at start, and text read by
 * ProductsScanActivity returns through onActivityResult into the same box. Single-product
 * suggestions are fetched over Retrofit and passed to NewDetailProductsActivity in a Bundle.
 */
package com.alretia.farmacias.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alretia.farmacias.R;
import com.alretia.farmacias.api.ServiceGeneratorApi;
import com.alretia.farmacias.api.model.Ingredientes;
import com.alretia.farmacias.api.model.ProductsResponse;
import com.alretia.farmacias.api.model.Suggestions;
import com.alretia.farmacias.fragment.NewProductsFragment;
import com.alretia.farmacias.fragment.NewProductsManagerFragment;
import com.alretia.farmacias.util.FunctionsUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProductsActivity extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener, SuggestionFragment.OnShowPresentations {

    /**
     * Request code for the scanner; onActivityResult handles only results that carry it.
     */
    public final int RECOGNIZED_TEXT_REQUEST = 0;
    private SearchView searchView;
    private TextView toolbarTitle;
    private Toolbar toolbar;

    private ImageView btnScanner;

    private NewProductsManagerFragment productsManagerFragment;
    private SuggestionFragment suggestionFragment;
    /**
     * The incoming QUERY extra; while it is null or empty, onResume keeps the soft keyboard
     * hidden.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_products);

        initView();
        setToolbar();
        setSearchView();

        if (getIntent().getExtras() != null) {
            query = getIntent().getStringExtra("QUERY");
            // Submitting here fires the query listeners, so the suggestions view takes the place
            // of the category view.
            searchView.setQuery(query, true);
        } else {
            // Without extras the category view opens with an empty value.
            showProductManager("categoria", "");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The scanner listener is attached again on each start.
        btnScanner.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (query == null || query.isEmpty()) getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void initView() {
        toolbar = (Toolbar) findViewById(R.id.products_toolbar);
        toolbarTitle = (TextView) findViewById(R.id.products_toolbar_title);
        searchView = (SearchView) findViewById(R.id.products_search_view);
        btnScanner = (ImageView) findViewById(R.id.product_scanner);
    }

    public void setToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setSearchView() {
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        boolean isTutorial;
        switch (view.getId()) {
            case R.id.product_scanner: {
                Intent intent = new Intent(this, ProductsScanActivity.class);
                SharedPreferences preferences = getSharedPreferences("FARMACIAS_PREFERENCES", MODE_PRIVATE);
                // The first scanner launch passes IS_TUTORIAL and stores the flag at once, so
                // later launches skip the tutorial.
                isTutorial = preferences.getBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", false);
                if (!isTutorial) {
                    intent.putExtra("IS_TUTORIAL", true);
                    preferences.edit().putBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", true).apply();
                }
                startActivityForResult(intent, RECOGNIZED_TEXT_REQUEST);
                break;
            }
            default:
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submissions under three characters only show a hint toast. Longer ones go to suggestions
        // after FunctionsUtil.removeAcentos, and focus is dropped to close the keyboard. Returning
        // true tells the SearchView the submit is handled.
        if (s.length() < 3) {
            Toast.makeText(getApplicationContext(), "Ingresa 3 caracteres para iniciar tu búsqueda", Toast.LENGTH_SHORT).show();
        } else {
            showSuggestion(FunctionsUtil.removeAcentos(s));
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // Three characters is the switch point: "asp" shows suggestions while "as" brings back the
        // category view. Nulling the other fragment field lets that fragment be rebuilt next time.
        if (s.length() >= 3 ) {
            showSuggestion(FunctionsUtil.removeAcentos(s));
            productsManagerFragment = null;
        } else {
            showProductManager("categoria", "");
            suggestionFragment = null;
        }
        // Past 100 characters the text is cut to its first 99, and setQuery calls this method
        // again with the shorter text.
        if (s.length() > 100) {
            searchView.setQuery(s.substring(0, 99), false);
       }
        return true;
    }

    public void showProductManager(String key, String value) {
        // A manager fragment is built and shown only when none is recorded, so repeated short
        // queries don't reload it.
        if (productsManagerFragment == null) {
            productsManagerFragment = productsManagerFragment.newInstance(key, value);
            changeFragment(productsManagerFragment);
        }
    }

    public void showSuggestion(String s) {
        if (suggestionFragment == null) {
            suggestionFragment = suggestionFragment.newInstance(s);
            changeFragment(suggestionFragment);
        } else {
            suggestionFragment.getSuggestionsProducts(s);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECOGNIZED_TEXT_REQUEST && data != null) {
            // A RESTART result relaunches the scanner with the tutorial on.
            if (data.getBooleanExtra("RESTART", false)) {
                Intent intent = new Intent(this, ProductsScanActivity.class);
                intent.putExtra("IS_TUTORIAL", true);
                startActivityForResult(intent, RECOGNIZED_TEXT_REQUEST);
            } else {
                // Recognized text is put in the box without submitting, and onQueryTextChange then
                // picks suggestions or the category view by length. A missing text counts as
                // empty.
                String busqueda = data.getStringExtra("RECOGNIZED_TEXT") != null ? data.getStringExtra("RECOGNIZED_TEXT") : "";
                searchView.setQuery(busqueda, false);
            }
        }
    }

    /**
     * Retries by asking for suggestions again with the text now in the box.
     */
    @Override
    public void onClickRetriConection() { showSuggestion(searchView.getQuery().toString()); }

    public void changeFragment(Fragment fragment) {
        // commitAllowingStateLoss lets a swap issued from a network callback go ahead after the
        // activity state is saved, at the cost of that change not being restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.new_products_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onShowPresentation(Suggestions suggestions) {
        // A suggestion matching several products opens their presentation list and writes the
        // suggestion into the box. With one product or none, the product detail is fetched
        // instead.
        if (suggestions.getTotalProductos() > 1) {
            changeFragment(NewProductsFragment.newInstance("PRESENTACION", suggestions.getProductId()));
            searchView.setQuery(suggestions.getSugestion(), true);
            // Cleared so the next showSuggestion call creates a new suggestions fragment.
            suggestionFragment = null;
        } else {
            getProductDetail(suggestions.getProductId());
        }
    }

    public void getProductDetail(String productId) {
        Call<List<ProductsResponse>> productsResponseCall =
                ServiceGeneratorApi.createService().getProductsForSustancia(productId);
        productsResponseCall.enqueue(new Callback<List<ProductsResponse>>() {
            @Override
            public void onResponse(Call<List<ProductsResponse>> call, Response<List<ProductsResponse>> response) {
                // Needs status 200 or 201 and a non-empty body. Only the first product is opened,
                // and other replies are dropped without a message.
                if ((response.code() == 200 || response.code() == 201) && response.body() != null && !response.body().isEmpty()) {
                    List<ProductsResponse> productos = response.body();
                    goToDetail(productos.get(0));
                }
            }

            @Override
            public void onFailure(Call<List<ProductsResponse>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), R.string.message_error_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void goToDetail(ProductsResponse product) {
        Bundle bundle = new Bundle();
        // A product counts as a medicine only when its category is exactly MEDICAMENTOS; a null
        // category gives false.
        boolean isMedicamento = product.getCategoria() != null && product.getCategoria().equals("MEDICAMENTOS");
        // These keys must match the ones read in NewDetailProductsActivity.onCreate.
        bundle.putBoolean("ismedicamento", isMedicamento);
        bundle.putString("productoId", product.getProductoId());
        bundle.putString("nombre", product.getDescripcion());
        bundle.putString("precio", product.getPrecio());
        bundle.putString("presentacion", product.getPresentacion());
        // The cast requires getGrande to return an ArrayList.
        bundle.putStringArrayList("imagenes", (ArrayList<String>) product.getUrlImagen().getGrande());
        bundle.putBoolean("iscombo", product.isCombo());
        bundle.putBoolean("isoferta", product.isOferta());
        bundle.putString("ingredientes", convertIngredients(product.getIngredientes()));
        bundle.putInt("calificacion", product.getCalificacion());

        Intent intent = new Intent(this, NewDetailProductsActivity.class);
        intent.putExtra("producto", bundle);
        startActivity(intent);
    }

    /**
     * Joins each active ingredient with its concentration, each followed by a space. For example,
     * Paracetamol with 500 mg and Cafeína with no concentration give "Paracetamol 500 mg Cafeína
     * " with two trailing spaces. An empty list gives an empty string, which the detail screen
     * treats as having no ingredients.
     */
    public String convertIngredients(List<Ingredientes> ingredientes) {
        String title = "";
        if (ingredientes.size() > 0) {
            for (Ingredientes ingredient : ingredientes) {
                title = title.concat(ingredient.getPrincipioActivo() + " "+ (ingredient.getConcentracion() == null ? "" : ingredient.getConcentracion())+ " ");
            }
        }
        return title;
    }
}
