/*
 * Supplies one ProductsFragment per category to a tabbed pager, using the category name as each
 * tab title. getItem builds the fragment from the category at that position, and a null category
 * list gives zero pages.
 */
package com.alretia.farmacias.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alretia.farmacias.fragment.ProductsFragment;
import com.alretia.farmacias.model.Categoria;

import java.util.ArrayList;

public class ProductsViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Categoria> mCategorias;

    public ProductsViewPagerAdapter(FragmentManager fm, ArrayList<Categoria> categorias) {
        super(fm);

        mCategorias = categorias;
    }

    @Override
    public Fragment getItem(int position) {
        return ProductsFragment.newInstance(mCategorias.get(position), null);
    }

    @Override
    public int getCount() {
        return mCategorias != null ? mCategorias.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mCategorias.get(position).getNombre();
    }

    @Override
    public int getItemPosition(Object object) {
        // Delegating keeps the default "unchanged" answer, so existing category fragments stay in
        // place when the data set is reported changed.
        return super.getItemPosition(object);
    }
}
