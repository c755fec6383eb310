/*
 * Lists products in a two-column staggered grid, fetched page by page from a JSON web service,
 * with a search box, pull-to-refresh and a scanner button whose recognized text comes back as a
 * search. onCreateView wires the views and either submits the search text from newInstance or
 * calls onRefresh; both paths reset mIsFirstRequest and mTotalPages, and onRefresh(1) then calls
 * makeProductsRequest. Each answer reaches onResponse, where the first page sets the page count
 * and clears the adapter before its products are handed over. EndlessScrollListener asks for
 * further pages through onRefresh(int). Typing only filters rows already loaded, while submitting
 * starts a new server search.
 */
package com.alretia.farmacias.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.ProductsDetailActivity;
import com.alretia.farmacias.activity.ProductsScanActivity;
import com.alretia.farmacias.adapter.ProductsAdapter;
import com.alretia.farmacias.base.ReceiverFragment;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.model.Categoria;
import com.alretia.farmacias.model.Producto;
import com.alretia.farmacias.model.ProductoWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.Subcategoria;
import com.alretia.farmacias.util.EndlessScrollListener;
import com.alretia.farmacias.util.FunctionsUtil;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * This fragment shows information about the product based on the method of search
 */
public class ProductsFragment extends ReceiverFragment implements
        EndlessScrollListener.RefreshList,
        PullToRefreshView.OnRefreshListener,
        SearchView.OnQueryTextListener,
        AdapterView.OnItemClickListener ,View.OnClickListener {

    RecyclerView recyclerView;

    public final static String TEXT_SEARCH_KEY = "TEXT_SEARCH_KEY";

    /**
     * Category and subcategory ids are sent with each request; a keyword search from newInstance
     * replaces them with id 0 entries.
     */
    private Categoria mCategoria;

    private Subcategoria mSubcategoria;

    /**
     * Sent as palabraClave; it is "" after a refresh or a rejected query.
     */
    private String mPalabraClave;

    private PullToRefreshView mPullToRefreshView;

    private EndlessScrollListener mListener;

    private ProductsAdapter mAdapter;

    private SearchView searchView;

    /**
     * mIsFirstRequest marks that the next response starts a fresh list; mIsTutorial makes the next
     * non-empty response show the tooltip once.
     */
    private boolean mIsFirstRequest,
            mIsTutorial;

    /**
     * Page count from the first response; onRefresh(int) requests no page beyond it. It is reset
     * to 1 so page 1 is always allowed.
     */
    private int mTotalPages;

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    public final int RECOGNIZED_TEXT_REQUEST = 0;

    public static Fragment newInstance(Categoria categoria, Subcategoria subcategoria) {
        Bundle args = new Bundle();
        args.putParcelable("category", categoria);
        args.putParcelable("subcategory", subcategoria);
        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opening with search text makes onCreateView submit it as a query instead of loading the full
     * list.
     */
    public static Fragment newInstance(String textSearch, boolean isTutorial) {
        Bundle args = new Bundle();
        args.putString(TEXT_SEARCH_KEY, textSearch);
        args.putBoolean("IS_TUTORIAL", isTutorial);
        ProductsFragment fragment = new ProductsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //Get arguments from the fragment
        mCategoria = getArguments().getParcelable("category");
        mSubcategoria = getArguments().getParcelable("subcategory");
        mIsTutorial = getArguments().getBoolean("IS_TUTORIAL", false);
        mPalabraClave = getArguments().getString(TEXT_SEARCH_KEY, null);
        //Inflar vista
        fragmentView = inflater.inflate(R.layout.products_fragment, container, false);
        //Crear referencia a la implementación de mListener
        mListener = new EndlessScrollListener(this);
        //Crear adaptador
        mAdapter = new ProductsAdapter(getContext());
        mAdapter.setOnClickListener(this);
        //Crear SerchView
        searchView = ((SearchView)fragmentView.findViewById(R.id.products_search_view));
        searchView.setOnQueryTextListener(this);
        //Crear RecyclerView
        recyclerView = (RecyclerView) fragmentView.findViewById(R.id.products_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(mListener);
        //Crear PullToRefreshView
        mPullToRefreshView = (PullToRefreshView) fragmentView.findViewById(R.id.products_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        fragmentView.findViewById(R.id.product_scanner).setOnClickListener(this);
        //Check if is a search request
        if(mPalabraClave != null) {
            // Keyword searches are sent under category and subcategory id 0.
            mCategoria = new Categoria(0, "OFERTAS");
            mSubcategoria = new Subcategoria(0, "OFERTAS");
            // true submits, so onQueryTextSubmit sends the request; text under 3 characters only
            // shows its toast.
            searchView.setQuery(mPalabraClave, true);
        } else {
            onRefresh();
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the keyboard hidden each time the fragment comes back.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onRefresh(int page) {
        // E.g. with mTotalPages 4, pages 1 to 4 are requested and page 5 tells the scroll listener
        // to stop.
        if (page <= mTotalPages) {
            // A new dialog per page, so makeProductsRequest takes its progress-dialog branch here
            // too; the pull-to-refresh branch is not reached from this method.
            SimiProgressDialog progressDialog = new SimiProgressDialog();
            makeProductsRequest(progressDialog, mPalabraClave, 30, page);
            mListener.notifyMorePages();
        } else {
            mListener.noMorePages();
        }
    }

    /**
     * Requests a page of products from the server
     * @param view a SimiProgressDialog to show a progress dialog, otherwise the pull to refresh view is used
     * @param keyWord search text
     * @param itemsCount products per page
     * @param page page to request
     */
    public void makeProductsRequest(Object view, String keyWord, int itemsCount, int page) {
        HashMap<String, String> params = new HashMap<>();
        params.put("palabraClave", keyWord);
        params.put("numProd", itemsCount + "");
        params.put("page", page + "");
        params.put("idCategoria", mCategoria.getIdCategoria() + "");
        // Without a subcategory, "0" is sent.
        params.put("idSubcategoria", mSubcategoria != null ? mSubcategoria.getIdSubcategoria() + "" : "0");
        // Security fields are added to the same map, so they travel in the JSON body with the
        // search fields.
        SecurityUtil.addSecurityAttributes(params);
        Receiver receiver;
        if (view instanceof SimiProgressDialog) {
            receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, "Obteniendo productos, por favor espere...", ProductoWrapper.class);
        } else {
            receiver = new Receiver(this, Request.Method.JSON, mPullToRefreshView, ProductoWrapper.class);
        }
        receiver.execute("https://api.pharmacy.example/WebServices/GetProductos", true, new JSONObject(params).toString());
        // Tracked in receiverArrayList, the list kept by ReceiverFragment.
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof Response) {
            if (((Response) response).getData() instanceof ProductoWrapper) {
                // Only the first response of a new search or refresh sets the total and clears old
                // rows; later pages keep them.
                if (mIsFirstRequest) {
                    mTotalPages = ((ProductoWrapper) ((Response) response).getData()).getTotalPages();
                    mAdapter.clearOriginalData();
                    mIsFirstRequest = false;
                }
                ArrayList<Producto> productos = ((ProductoWrapper) ((Response) response).getData()).getProductos();
                if(productos.isEmpty()) {
                    // An empty page goes to onError as "NO_MATCH_PRODUCTS" when a keyword was
                    // searched, otherwise as "EMPTY_PRODUCTS".
                    String id = mPalabraClave != null && !mPalabraClave.isEmpty() ? "NO_MATCH_PRODUCTS" : "EMPTY_PRODUCTS";
                    onError(new VolleyError(id));
                } else {
                    if(mIsTutorial) {
                        new SimpleTooltip.Builder(getContext())
                                .anchorView(mPullToRefreshView)
                                .text(R.string.tutorial_info_4)
                                .gravity(Gravity.TOP)
                                .animated(true)
                                .transparentOverlay(true)
                                .textColor(Color.BLACK)
                                .arrowColor(Color.WHITE)
                                .dismissOnOutsideTouch(true)
                                .dismissOnInsideTouch(true)
                                .backgroundColor(Color.WHITE)
                                .build()
                                .show();
                        // Cleared so later pages do not show the tip again.
                        mIsTutorial = false;
                    }
                    mAdapter.setOriginalData(productos);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clears the keyword and resets paging before fetching page 1 of the unfiltered list.
        mPalabraClave = "";
        mListener.resetOnScrollListener();
        // Stops the pull spinner at once, since the progress dialog shows the loading.
        mPullToRefreshView.setRefreshing(false);
        // false changes the text without submitting, so no second request is sent;
        // onQueryTextChange still runs with "".
        searchView.setQuery("", false);
        mIsFirstRequest = true;
        mTotalPages = 1;
        onRefresh(1);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // E.g. "ab" shows the toast and clears the keyword with no request, while "abc" starts a
        // search at page 1.
        if(s.length() < 3) {
            Toast.makeText(getContext(), "La cadena debe tener 3 o más caracteres.", Toast.LENGTH_SHORT).show();
            mPalabraClave = "";
        } else {
            mPalabraClave = s;
            mListener.resetOnScrollListener();
            mPullToRefreshView.setRefreshing(false);
            mIsFirstRequest = true;
            mTotalPages = 1;
            onRefresh(1);
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // The first pass strips accents; if that changed the text, setQuery re-enters this method
        // with it. The second pass removes anything but letters, digits and spaces, and only text
        // both passes leave unchanged reaches the filter, e.g. "café!" becomes "cafe!" and then
        // "cafe".
        String query = FunctionsUtil.removeAcentos(s);
        if (!s.contentEquals(query)) {
            searchView.setQuery(query, false);
        } else {
            query = s.replaceAll("[^a-zA-Z0-9 ]+", "");
            if(!s.contentEquals(query)) {
                searchView.setQuery(query, false);
            } else {
                // A non-empty filter stops endless scrolling so filtered rows do not trigger page
                // loads; clearing it allows more pages again.
                if(!s.isEmpty()) mListener.noMorePages();
                else mListener.morePages();
                // Back to the top once the filtered rows are in, and only if there are rows: a
                // scroll still pending when the list lays out empty leaves the
                // StaggeredGridLayoutManager's columns holding the removed rows, and no row shows again.
                if (mAdapter != null) mAdapter.getFilter().filter(s, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        if (count > 0) recyclerView.scrollToPosition(0);
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(getContext(), ProductsDetailActivity.class);
        // The position indexes the adapter's current product list.
        intent.putExtra("producto", mAdapter.getProductos().get(position));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_scanner:
                Intent intent = new Intent(getContext(), ProductsScanActivity.class);
                // Only the first scanner launch is flagged as a tutorial; the preference is set at
                // once so later launches are not.
                SharedPreferences preferences = getActivity().getSharedPreferences("FARMACIAS_PREFERENCES", Context.MODE_PRIVATE);
                if (!preferences.getBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", false)) {
                    intent.putExtra("IS_TUTORIAL", true);
                    preferences.edit().putBoolean("PREFERENCES_PRODUCTS_TUTORIAL_KEY", true).apply();
                }
                startActivityForResult(intent, RECOGNIZED_TEXT_REQUEST);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == RECOGNIZED_TEXT_REQUEST && data != null) {
            // The scanner can ask to be restarted, which reopens it in tutorial mode under the
            // same request code.
            if (data.getBooleanExtra("RESTART", false)) {
                Intent restartIntent = new Intent(getContext(), ProductsScanActivity.class);
                restartIntent.putExtra("IS_TUTORIAL", true);
                startActivityForResult(restartIntent, RECOGNIZED_TEXT_REQUEST);
            } else {
                mIsTutorial = data.getBooleanExtra("IS_TUTORIAL", false);
                // Recognized text is submitted as a query; null becomes "", which
                // onQueryTextSubmit rejects with its toast.
                String keywords = data.getStringExtra("RECOGNIZED_TEXT");
                ((SearchView) fragmentView.findViewById(R.id.products_search_view)).setQuery(keywords != null ? keywords : "", true);
            }
        }
    }
}
