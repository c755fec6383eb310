package com.alretia.farmacias.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.adapter.OfertasCombosAdapter;
import com.alretia.farmacias.adapter.ProductsDetailImagePagerAdapter;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.OfertaWrapper;
import com.alretia.farmacias.model.Producto;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.util.Constants;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Detail of the product in extra "producto" (ProductsFragment): its images, name and price, and,
 * when it has offers or combos, those from GetOfertasPorProducto.
 */
public class ProductsDetailActivity extends ReceiverActivity {

    private Producto mProducto;
    private OfertasCombosAdapter mOfertasAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.products_toolbar_title);
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        mProducto = getIntent().getParcelableExtra("producto");

        ((TextView) findViewById(R.id.products_detail_name)).setText(mProducto.getNombre());
        // Same price format as the list (ProductsAdapter).
        ((TextView) findViewById(R.id.products_detail_price)).setText(
                String.format("$%s", new DecimalFormat("#.00").format(mProducto.getPrecio())));

        ViewPager viewPager = (ViewPager) findViewById(R.id.products_detail_view_pager);
        viewPager.setAdapter(new ProductsDetailImagePagerAdapter(this, mProducto.getImagenes()));

        mOfertasAdapter = new OfertasCombosAdapter(this, mProducto.getImagenes(), mProducto.getNombre());
        RecyclerView ofertas = (RecyclerView) findViewById(R.id.products_detail_ofertas);
        ofertas.setLayoutManager(new LinearLayoutManager(this));
        ofertas.setAdapter(mOfertasAdapter);

        if (mProducto.isTieneOfertas() || mProducto.isEsCombo()) {
            makeOfertasRequest();
        }
    }

    public void makeOfertasRequest() {
        HashMap<String, String> params = new HashMap<>();
        params.put("idProducto", mProducto.getIdProducto() + "");
        SecurityUtil.addSecurityAttributes(params);
        Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, OfertaWrapper.class);
        receiver.execute(Constants.URL_OFERTAS, true, new JSONObject(params).toString());
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof Response && ((Response) response).getData() instanceof OfertaWrapper) {
            mOfertasAdapter.addAll(((OfertaWrapper) ((Response) response).getData()).getOfertas());
        }
    }

    @Override
    public void deployFragment(int position) {
    }

    @Override
    public int getLayoutResource() {
        return R.layout.products_detail_activity;
    }
}
