/*
 * Fetches category names from the REST service and builds the pager adapter and a scrollable
 * TabLayout from them, then routes later product lookups to the page that is showing. onCreate
 * reads the filter and product-id arguments stored by newInstance. onCreateView binds the views,
 * creates the progress dialog and starts getCategorias. On success that method calls
 * configViewPager before configTabLayout; on failure it opens a non-cancelable dialog whose retry
 * button calls getCategorias again. getProductsForSustancia either hands several results to the
 * current page's NewProductsFragment or opens the detail screen for a single match.
 */
package com.alretia.farmacias.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.NewDetailProductsActivity;
import com.alretia.farmacias.adapter.NewProductsPagerAdapter;
import com.alretia.farmacias.api.ServiceGeneratorApi;
import com.alretia.farmacias.api.model.Ingredientes;
import com.alretia.farmacias.api.model.ProductsResponse;
import com.alretia.farmacias.dialog.SimiProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProductsManagerFragment extends Fragment implements
        TabLayout.OnTabSelectedListener{

    /**
     * Argument keys shared by newInstance and onCreate; values must be read back under these same
     * strings.
     */
    public static final String ARG_FILTER = "filter";
    public static final String ARG_PRODUCTID = "productsids";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private NewProductsPagerAdapter viewPagerAdapater;
    /**
     * filter picks the startup path in onCreateView; a non-empty productId makes getCategorias put
     * a "PRESENTACION" entry in front of the categories.
     */
    private String filter,productId;

    /**
     * Context kept from onAttach; createErrorDialog and the failure toast build their UI with it.
     */
    private Context mContext;

    private SimiProgressDialog progressDialog;
    /**
     * Last error dialog built; createErrorDialog checks it so a second failure while one is on
     * screen does not stack another.
     */
    public Dialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    public NewProductsManagerFragment() {

    }

    /**
     * Both values go into the arguments Bundle, so they are restored when the system recreates the
     * fragment, not only kept in fields.
     */
    public static NewProductsManagerFragment newInstance(String filter, String productsids){
        NewProductsManagerFragment newProductsManagerFragment = new NewProductsManagerFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FILTER, filter);
        arguments.putString(ARG_PRODUCTID, productsids);
        newProductsManagerFragment.setArguments(arguments);
        return newProductsManagerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            this.filter = getArguments().getString(ARG_FILTER);
            this.productId = getArguments().getString(ARG_PRODUCTID);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_products_manager,container,false);
        initVies(view);
        setProgressDialog();
        // "categoria" loads categories with tabs, "presentacion" hides the tab strip but still
        // loads them, and any other value leaves the pager without an adapter.
        switch (filter){
            case "categoria":
                getCategorias();
                break;
            case "presentacion":
                tabLayout.setVisibility(View.GONE);
                getCategorias();
                break;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    /**
     * Must run before getCategorias answers, because configViewPager and configTabLayout use both
     * views.
     */
    public void initVies(View view){
        viewPager = view.findViewById(R.id.products_viewPager);
        tabLayout = view.findViewById(R.id.products_tablayout);
    }

    public void configViewPager(List<String> listCategorias){
        viewPagerAdapater = new NewProductsPagerAdapter(getChildFragmentManager(), listCategorias);
        // Keeps one neighbouring page on each side alive while swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(viewPagerAdapater);
        // Moves the tab indicator when the user swipes; onTabSelected handles the opposite
        // direction, tab tap to page.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

    }

    public void configTabLayout(){
        // setupWithViewPager builds the tabs from the adapter, so configViewPager must have set it
        // first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.addOnTabSelectedListener(this);
    }

    public void getCategorias(){
        // Shown on the activity's fragment manager under tag "progress"; every path in both
        // callbacks below dismisses it.
        progressDialog.show(getActivity().getSupportFragmentManager(), "progress");
        Call<List<String>> call = ServiceGeneratorApi.createService().getCategorias();
        call.enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                // A manager replaced before the answer (a search typed, the screen recreated) only
                // closes its progress dialog.
                if (!isAdded()) {
                    progressDialog.dismiss();
                    return;
                }
                if (response.code()== 200 || response.code() == 200){
                    List<String> list = response.body();
                    // With a product id, "PRESENTACION" becomes page 0 and the categories shift by
                    // one, e.g. ["A","B"] becomes ["PRESENTACION","A","B"].
                    if (productId != "" && !productId.isEmpty()){
                        list.add(0,"PRESENTACION");
                    }

                    configViewPager(list);
                    configTabLayout();
                    progressDialog.dismiss();
                }else{
                    progressDialog.dismiss();
                    // Retry re-enters getCategorias, which shows the progress dialog again and
                    // sends a new request.
                    createErrorDialog("Error", getResources().getString(R.string.message_error_load),
                            new String[]{"REINTENTAR"},
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getCategorias();
                                }
                            },null);
                }
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
                progressDialog.dismiss();
                // The progress dialog is closed either way, but only a fragment still attached
                // opens the retry dialog.
                if (!isAdded()) {
                    return;
                }
                createErrorDialog("Error de conexión", mContext.getResources().getString(R.string.message_error_connection),
                        new String[]{"Reintentar"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getCategorias();
                            }
                        },null);
            }
        });
    }

    /**
     * One SimiProgressDialog is reused for the fragment's lifetime, so every retry shows the same
     * instance.
     */
    public void setProgressDialog(){
        if (progressDialog == null){
            progressDialog = new SimiProgressDialog();
        }
    }

    protected void createErrorDialog(String title, String message, String[] titlesButtons,
                                     DialogInterface.OnClickListener listenerPositive,
                                     DialogInterface.OnClickListener listenerNegative) {

        // Each button is added only when its listener is non-null; titlesButtons[0] labels the
        // positive button and titlesButtons[1] the negative one, so both entries are needed when
        // both listeners are given.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);

        if (listenerPositive != null) {
            builder.setPositiveButton(titlesButtons[0], listenerPositive);
        }
        if (listenerNegative != null) {
            builder.setNegativeButton(titlesButtons[1], listenerNegative);
        }

        // If an earlier error dialog is still showing, this one is dropped rather than shown on
        // top.
        if (dialog == null || !dialog.isShowing()) {
            dialog = builder.create();
            // Not cancelable, so the dialog stays until the user presses a button.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public void showForCategory(){
        // Asks the adapter for the page fragment at the current position; the cast requires every
        // page to be a NewProductsFragment.
        NewProductsFragment newProductsFragment = (NewProductsFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        newProductsFragment.loadProducts();
    }

    public void showProductsForPresentation(List<ProductsResponse> products){
        NewProductsFragment newProductsFragment = (NewProductsFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
        newProductsFragment.changeAdapter(products);
    }

    public void getProductsForSustancia(String nombre){
        // No progress dialog for this lookup; a failure only shows a short toast.
        Call<List<ProductsResponse>> call = ServiceGeneratorApi.createService().getProductsForSustancia(nombre);
        call.enqueue(new Callback<List<ProductsResponse>>() {
            @Override
            public void onResponse(Call<List<ProductsResponse>> call, Response<List<ProductsResponse>> response) {
                // 200 and 201 count as success; any other code is ignored without a message.
                if (response.code() == 200 || response.code() == 201) {
                    List<ProductsResponse> products = response.body();
                    // More than one match replaces the current page's list. Otherwise the first
                    // product opens in the detail screen; an empty list changes nothing.
                    if (products.size() > 1){
                        showProductsForPresentation(products);
                    }else if (!products.isEmpty()){
                        goToDetail(products.get(0));
                    }

                }
            }

            @Override
            public void onFailure(Call<List<ProductsResponse>> call, Throwable t) {
                Toast.makeText(mContext, R.string.message_error_connection, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void goToDetail(ProductsResponse product){
        // Compared case-insensitively, so "Medicamentos" also sets ismedicamento.
        boolean isMedicamentos = product.getCategoria().equalsIgnoreCase("MEDICAMENTOS");
        Bundle bundle = new Bundle();
        bundle.putBoolean("ismedicamento",isMedicamentos);
        bundle.putString("productoId", product.getProductoId());
        bundle.putString("nombre", product.getDescripcion());
        bundle.putString("precio", product.getPrecio());
        bundle.putString("presentacion", product.getPresentacion());
        // The cast requires getGrande to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        bundle.putStringArrayList("imagenes", (ArrayList<String>) product.getUrlImagen().getGrande());
        bundle.putBoolean("iscombo",product.isCombo());
        bundle.putBoolean("isoferta",product.isOferta());
        bundle.putString("ingredientes",convertIngredients(product.getIngredientes()));
        Intent intent = new Intent(getActivity(), NewDetailProductsActivity.class);
        // The detail screen receives every field inside one nested Bundle under "producto", not as
        // separate extras.
        intent.putExtra("producto", bundle);
        startActivity(intent);

    }

    /**
     * Appends each active ingredient, its concentration and a space, e.g. [("Paracetamol","500
     * mg"),("Cafeína",null)] gives "Paracetamol 500 mg Cafeína  " with trailing spaces; an empty
     * list returns "".
     */
    public String convertIngredients(List<Ingredientes> ingredientes){
        String concentracion = "";
        if (ingredientes.size() > 0){
            for (Ingredientes ingrediente : ingredientes){
                concentracion = concentracion.concat(ingrediente.getPrincipioActivo() + " " + (ingrediente.getConcentracion() == null ? "" : ingrediente.getConcentracion()) + " ");
            }
        }
        return concentracion;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with a tapped tab.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
