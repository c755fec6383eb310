/*
 * Loads one list of products and shows it in a two-column staggered grid, with a progress view
 * while loading and an error view with a retry button. loadProducts chooses the request from the
 * category argument: PRESENTACION asks by sustancia id, OFERTAS asks for offers, and anything else
 * asks by category. Each successful Retrofit callback hides the progress view, then calls
 * setAdapter followed by setRecyclerProducts. A failed callback calls showError instead. A tapped
 * item, or a single presentation result, is packed into a Bundle and opens
 * NewDetailProductsActivity. Retry resets the views and calls loadProducts again, and the existing
 * adapter gets the new data.
 */
package com.alretia.farmacias.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.NewDetailProductsActivity;
import com.alretia.farmacias.adapter.NewProductsAdapter;
import com.alretia.farmacias.api.ServiceGeneratorApi;
import com.alretia.farmacias.api.model.Ingredientes;
import com.alretia.farmacias.api.model.ProductsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewProductsFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_CATEGORY = "category";
    private static final String ARG_PRODUCT_ID = "productid";

    private String category;
    /**
     * Read only as the sustancia id when the category is PRESENTACION.
     */
    private String productId;
    private RecyclerView recyclerProducts;
    private FrameLayout contentProgress;
    private NewProductsAdapter productsAdapter;
    private ConstraintLayout contentError;
    private Button btnRetry;
    private TextView tvError;
    /**
     * Context saved at attach time, used for error strings and for building the adapter.
     */
    private Context mContext;

    public NewProductsFragment() {
    }


    /**
     * Both values go into the arguments Bundle so onCreate can restore them after recreation.
     */
    public static NewProductsFragment newInstance(String category, String productId) {
        NewProductsFragment fragment = new NewProductsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        args.putString(ARG_PRODUCT_ID, productId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
            productId = getArguments().getString(ARG_PRODUCT_ID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_new_products, container, false);
        initView(view);
        // Loading starts as soon as the view exists; the callbacks later swap the progress view
        // for the grid or the error view.
        loadProducts();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attached here, after initView in onCreateView has assigned btnRetry.
        btnRetry.setOnClickListener(this);
    }

    //MEthod to get Products
    public void getProductsCategory(){
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        Call<List<ProductsResponse>> call = ServiceGeneratorApi.createService().getCategoryProducts(category);
        call.enqueue(new Callback<List<ProductsResponse>>() {
            @Override
            public void onResponse(Call<List<ProductsResponse>> call, Response<List<ProductsResponse>> response) {
                // Only 200 and 201 count as success; any other status, such as 404 or 500, shows
                // the load error.
                if(response.code() == 200 || response.code() == 201){
                    contentProgress.setVisibility(View.GONE);
                    setAdapter( response.body());
                    setRecyclerProducts();
                }else{
                    showError(mContext.getResources().getString(R.string.message_error_load));
                }
            }

            @Override
            public void onFailure(Call<List<ProductsResponse>> call, Throwable t) {
                // Transport or parsing failures show the connection message rather than the load
                // message.
                showError(mContext.getResources().getString(R.string.message_error_connection));
            }
        });
    }

    //Method to load products.
    public void loadProducts(){
        // category must be non-null, so the fragment needs the arguments set by newInstance.
        if(category.equals("PRESENTACION")){
            getProductsForSustancia(productId);
        }else if(category.equals("OFERTAS")){
            getOfertas();
        }else{
            getProductsCategory();
        }
    }

    //method to get products for presentacion
    public void getProductsForSustancia(String sustanciaId){
        Call<List<ProductsResponse>> request = ServiceGeneratorApi.createService().getProductsForSustancia(sustanciaId);
        request.enqueue(new Callback<List<ProductsResponse>>() {
            @Override
            public void onResponse(Call<List<ProductsResponse>> call, Response<List<ProductsResponse>> response) {
                if(response.code() == 200 || response.code() == 201){
                    List<ProductsResponse> items= response.body();
                    // Several presentations fill the grid, and exactly one opens its detail screen
                    // directly, unless the user has left this screen. An empty list changes nothing
                    // on screen.
                    if(items.size()>1) {
                        contentProgress.setVisibility(View.GONE);
                        setAdapter(response.body());
                        setRecyclerProducts();
                    }else if(!items.isEmpty() && isAdded()){
                        ProductsResponse product = items.get(0);
                        goToDetail(product);
                    }
                }else{
                    showError(mContext.getResources().getString(R.string.message_error_load));
                }
            }

            @Override
            public void onFailure(Call<List<ProductsResponse>> call, Throwable t) {
                showError(mContext.getResources().getString(R.string.message_error_connection));
            }
        });
    }

    /**
     * Packs one product into a Bundle sent as the "producto" extra. The keys match the click
     * handler in setAdapter.
     */
    public void goToDetail(ProductsResponse item){
        Bundle bundleProduct = new Bundle();
        // getCategoria must be non-null; only the exact value MEDICAMENTOS sets ismedicamento to
        // true.
        bundleProduct.putBoolean("ismedicamento", item.getCategoria().equals("MEDICAMENTOS"));
        bundleProduct.putString("productoId", item.getProductoId());
        bundleProduct.putString("nombre", item.getDescripcion());
        bundleProduct.putString("precio", item.getPrecio());
        bundleProduct.putString("presentacion", item.getPresentacion());

        // The cast works only when getGrande returns an ArrayList instance; another List type
        // would throw ClassCastException.
        bundleProduct.putStringArrayList("imagenes", (ArrayList<String>) item.getUrlImagen().getGrande());
        bundleProduct.putBoolean("iscombo",item.isCombo());
        bundleProduct.putBoolean("isoferta",item.isOferta());
        // Ingredients are flattened to one string, since the Bundle carries them as text.
        bundleProduct.putString("ingredientes", convertIngredients(item.getIngredientes()));
        bundleProduct.putInt("calificacion", item.getCalificacion());

        Intent intent = new Intent(getActivity(), NewDetailProductsActivity.class);
        intent.putExtra("producto", bundleProduct);
        startActivity(intent);
    }

    //Method to load ofertas
    public void getOfertas(){
        // Offers need no parameter; the response is handled the same way as a category load.
        Call<List<ProductsResponse>> request = ServiceGeneratorApi.createService().getOfertas();
        request.enqueue(new Callback<List<ProductsResponse>>() {
            @Override
            public void onResponse(Call<List<ProductsResponse>> call, Response<List<ProductsResponse>> response) {
                if(response.code() == 200 || response.code() == 201){
                    contentProgress.setVisibility(View.GONE);
                    setAdapter( response.body());
                    setRecyclerProducts();
                }else{
                    showError(mContext.getResources().getString(R.string.message_error_load));
                }
            }

            @Override
            public void onFailure(Call<List<ProductsResponse>> call, Throwable t) {
                showError(mContext.getResources().getString(R.string.message_error_connection));
            }
        });
    }

    //Show error view
    public void showError(String message){
        // The error view replaces the progress view; the grid keeps its previous state until a
        // retry hides it.
        tvError.setText(message);
        contentProgress.setVisibility(View.GONE);
        contentError.setVisibility(View.VISIBLE);
    }

    //Method to update data in recyclerViews when needs to change
    public void changeAdapter(List<ProductsResponse> productsList){
        // Needs an existing adapter; setAdapter calls it only after the adapter has been created.
        productsAdapter.updateData(productsList);
    }

    //method to init View
    public void initView(View view){
        recyclerProducts = (RecyclerView)view.findViewById(R.id.recycler_products);
        contentProgress = (FrameLayout)view.findViewById(R.id.products_content_progress);
        contentError = (ConstraintLayout)view.findViewById(R.id.products_content_error);
        btnRetry = (Button)view.findViewById(R.id.products_btn_retry);
        tvError = (TextView)view.findViewById(R.id.products_message_error);
    }

    //Method to configure RecyclerView
    public void setRecyclerProducts(){
        recyclerProducts.setVisibility(View.VISIBLE);
        // Layout manager and adapter are set again after every successful load: two columns,
        // scrolling vertically.
        recyclerProducts.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerProducts.setAdapter(productsAdapter);
    }

    //Method to define adapter
    public void setAdapter(List<ProductsResponse> productsList){
        // The first successful load builds the adapter with its click listener; later loads, such
        // as after a retry, only replace its data.
        if(productsAdapter == null){
            productsAdapter = new NewProductsAdapter(productsList, mContext, new NewProductsAdapter.OnclickProductListener() {
                @Override
                public void onClickItem(int position, ProductsResponse product) {
                    // Uses the same keys as goToDetail, so both ways into the detail screen give
                    // it the same extras.
                    Bundle bundleProduct = new Bundle();
                    bundleProduct.putBoolean("ismedicamento", product.getCategoria().equals("MEDICAMENTOS"));
                    bundleProduct.putString("productoId", product.getProductoId());
                    bundleProduct.putString("nombre", product.getDescripcion());
                    bundleProduct.putString("precio", product.getPrecio());
                    bundleProduct.putString("presentacion", product.getPresentacion());
                    bundleProduct.putStringArrayList("imagenes", (ArrayList<String>) product.getUrlImagen().getGrande());
                    bundleProduct.putBoolean("iscombo",product.isCombo());
                    bundleProduct.putBoolean("isoferta",product.isOferta());
                    bundleProduct.putString("ingredientes", convertIngredients(product.getIngredientes()));
                    bundleProduct.putInt("calificacion", product.getCalificacion());
                    Intent intent = new Intent(getContext(), NewDetailProductsActivity.class);
                    intent.putExtra("producto", bundleProduct);
                    startActivity(intent);
                }
            });
        }else{
            changeAdapter(productsList);
        }
    }

    //Method to convert Ingredients List to String to pass to NewDetailProductsActivity
    public String convertIngredients(List<Ingredientes> list){
        // Example: Paracetamol with "500 mg" and Cafeína with a null concentration give
        // "Paracetamol 500 mg Cafeína  ", trailing spaces included; an empty list gives "".
        String listIngredients = "";
        // The list itself must be non-null; only a null concentration is replaced.
        if(list.size()>0){
            for(Ingredientes item : list){
                listIngredients += item.getPrincipioActivo() + " " + (item.getConcentracion() == null? "": item.getConcentracion()) + " ";
            }
        }
        return listIngredients;
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.products_btn_retry){
            // Puts the screen back into its loading state; the grid stays hidden until a
            // successful load makes it visible again.
            contentError.setVisibility(View.GONE);
            contentProgress.setVisibility(View.VISIBLE);
            recyclerProducts.setVisibility(View.GONE);
            loadProducts();
        }
    }
}
