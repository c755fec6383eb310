/*
 * Drives a products screen built on ReceiverActivity. It requests the category list, turns it into
 * scrollable tabs with an extra OFERTAS tab in front, and shows a ProductsFragment for the tab
 * picked. Tab position equals the index into mCategorias, because the OFERTAS entry is inserted at
 * 0 before the tabs are built. A search text passed in the intent takes over the first fragment
 * shown. After that, categories with several subcategories open SubcategoriasDialog, whose choice
 * or cancel returns through onSubcategoriaSelected or onCancel, and mLastSelectedPosition lets a
 * cancel put the tab selection back.
 */
package com.alretia.farmacias.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alretia.farmacias.R;
import com.alretia.farmacias.base.ReceiverActivity;
import com.alretia.farmacias.dialog.SimiProgressDialog;
import com.alretia.farmacias.dialog.SubcategoriasDialog;
import com.alretia.farmacias.fragment.ProductsFragment;
import com.alretia.farmacias.model.Categoria;
import com.alretia.farmacias.model.CategoriaWrapper;
import com.alretia.farmacias.model.Response;
import com.alretia.farmacias.model.Subcategoria;
import com.alretia.farmacias.util.SecurityUtil;
import com.alretia.farmacias.web.receiver.Receiver;
import com.alretia.farmacias.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ProductsActivity extends ReceiverActivity implements SubcategoriasDialog
        .OnSubcategoriaListener, DialogInterface.OnCancelListener {

    private ArrayList<Categoria> mCategorias;
    private boolean mIsTutorial;
    /**
     * Search text from TEXT_SEARCH_KEY; the first deployFragment uses it and then clears it.
     */
    private String mQuery;

    /**
     * The tab position left most recently, which onCancel reads to undo a selection whose dialog
     * was dismissed.
     */
    private int mLastSelectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.products_toolbar_title);
        setBackIconAsDisplayHome();
        setBackIconColor(R.color.farmaciasBlueColor);

        if (getIntent() != null) {
            mQuery = getIntent().getStringExtra("TEXT_SEARCH_KEY");
            mIsTutorial = getIntent().getBooleanExtra("IS_TUTORIAL", false);
        }

        // Scrollable mode lets many category names share one row.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        makeCategoriesRequest();
        sendAnalytic("Productos");
    }

    @Override
    public void deployFragment(int position) {
        // Skips fragment work once the activity is closing.
        if (isFinishing())
            return;

        // A pending search wins over the tab position and is shown just once.
        if (mQuery != null) {
            Fragment fragment = ProductsFragment.newInstance(mQuery, mIsTutorial);
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.products_content, fragment)
                    .commitAllowingStateLoss();
            mQuery = null;
        } else {
            Fragment fragment;
            Categoria categoria = mCategorias.get(position);

            // More than one subcategory means the user picks one in a dialog. With exactly one,
            // that subcategory is shown directly, and with none a subcategory built with id 0 and
            // name OFERTAS is used.
            if (categoria.getSubcategorias() != null && categoria.getSubcategorias().size() > 1) {
                SubcategoriasDialog dialog = SubcategoriasDialog.newInstance(categoria);
                dialog.setOnSubcategoriaListener(this);
                dialog.setOnCancelListener(this);
                dialog.show(fragmentManager, "SubcategoriasDialog");
            } else {
                if (!categoria.getSubcategorias().isEmpty()) {
                    fragment = ProductsFragment.newInstance(categoria, categoria.getSubcategorias().get(0));
                } else {
                    fragment = ProductsFragment.newInstance(categoria, new Subcategoria(0, "OFERTAS"));
                }

                if (!isFinishing())
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.products_content, fragment)
                            .commitAllowingStateLoss();
                // A hint snackbar follows every category shown directly.
                showSnackBar(categoria.getIdCategoria());
            }

        }
    }

    private void showSnackBar(int idCategoria) {
        String text;
        // Category id 2 gets the products_information_vitaminas text, and every other id gets
        // products_information_medicamentos.
        if (idCategoria == 2)
            text = getString(R.string.products_information_vitaminas);
        else
            text = getString(R.string.products_information_medicamentos);

        Snackbar snackbar = Snackbar.make(findViewById(R.id.products_coordinator), text,
                Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        sbView.setBackgroundResource(R.color.farmaciasBlueColor);
        // Restyles the snackbar's own text view (white, up to 10 lines, size 10) so long hints are
        // not cut short.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setMaxLines(10);
        textView.setTextSize(10);

        snackbar.show();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The listener is detached while the previous tab is selected again, so restoring it does
        // not run the tab callbacks and deploy a fragment; then it is attached again.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.getTabAt(mLastSelectedPosition).select();
        tabLayout.addOnTabSelectedListener(this);
    }

    public void makeCategoriesRequest() {
        HashMap<String, String> param = new HashMap<>();
        // Security attributes are added to the parameters, which are sent as a JSON body.
        SecurityUtil.addSecurityAttributes(param);
        Receiver receiver = new Receiver(this, Request.Method.JSON, SimiProgressDialog.class, CategoriaWrapper.class);
        receiver.execute("https://services.example/WebServices/GetCategorias", true, new
                        JSONObject(param).toString());
        // Kept in receiverArrayList, a list held by ReceiverActivity.
        receiverArrayList.add(receiver);
    }

    @Override
    public void onResponse(Object response) {
        if (response instanceof Response) {
            Response responseWrapper = (Response) response;
            // Only a category reply is handled, and other responses are ignored.
            if (responseWrapper.getData() instanceof CategoriaWrapper) {
                mCategorias = ((CategoriaWrapper) responseWrapper.getData()).getCategorias();
                // An extra OFERTAS entry with id 0 goes first, so tab 0 maps to it and each later
                // tab matches its list index.
                mCategorias.add(0, new Categoria(0, "OFERTAS"));
                setTabsNames(mCategorias);
            }
        }
    }


    public void setTabsNames(ArrayList<Categoria> categorias) {
        if (categorias != null) {
            ArrayList<String> tabNames = new ArrayList<>();

            for (int i = 0; i < categorias.size(); i++) {
                tabNames.add(categorias.get(i).getNombre());
            }
            // Tabs are built from position 0; a null list leaves the tab bar untouched.
            setupTabLayout(0, tabNames.toArray(new String[tabNames.size()]));
        }
    }

    @Override
    public void setupTabLayout(int position, String[] names) {
        TextView customTab;
        int i = 0 ;
        while (i < names.length) {
            TabLayout.Tab tab = tabLayout.newTab();

            // Only the first tab gets a custom TextView, and its android.R.id.text1 id lets
            // TabLayout place the tab text in it. It starts red and turns blue while selected.
            if (i == 0) {
                customTab = new TextView(this);
                customTab.setGravity(Gravity.CENTER);
                customTab.setId(android.R.id.text1);
                customTab.setTextColor(Color.RED);
                tab.setCustomView(customTab);
            }


            tab.setText(names[i]);
            tabLayout.addTab(tab);

            i++;
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);
        if (tab.getPosition() == 0) {
            TextView txtTitleTab = (TextView) tab.getCustomView();
            if (txtTitleTab != null){
                txtTitleTab.setTextColor(ActivityCompat.getColor(this, R.color.farmaciasBlueColor));
            }
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the current tab again redeploys it, which reopens the subcategory dialog or
        // reloads the category.
        deployFragment(tabLayout.getSelectedTabPosition());
        if (tab.getPosition() == 0) {
            TextView txtTitleTab = (TextView) tab.getCustomView();
            if (txtTitleTab != null){
                txtTitleTab.setTextColor(ActivityCompat.getColor(this, R.color.farmaciasBlueColor));
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        super.onTabUnselected(tab);
        if (tab.getPosition() == 0) {
            TextView txtTitleTab = (TextView) tab.getCustomView();
            if (txtTitleTab != null){
                txtTitleTab.setTextColor(Color.RED);
            }
        }
        // Records the tab being left so onCancel can return to it.
        mLastSelectedPosition = tab.getPosition();
    }

    @Override
    public void onSubcategoriaSelected(Categoria categoria, int position) {
        // position indexes the category's subcategory list, as chosen in the dialog.
        Fragment fragment = ProductsFragment.newInstance(
                categoria, categoria.getSubcategorias().get(position));
        fragmentManager
                .beginTransaction()
                .replace(R.id.products_content, fragment)
                .commitAllowingStateLoss();
        showSnackBar(categoria.getIdCategoria());
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutResource() {
        return R.layout.products_activity;
    }
}
