/*
 * Pages a ViewPager through product categories, one NewProductsFragment per category string, and
 * uses the category as the page title. As a FragmentStatePagerAdapter it destroys off-screen
 * fragments and keeps only their saved state.
 */
package com.alretia.farmacias.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alretia.farmacias.fragment.NewProductsFragment;

import java.util.List;

public class NewProductsPagerAdapter extends FragmentStatePagerAdapter {

    private List<String> categories;

    public NewProductsPagerAdapter(FragmentManager fm,List<String> categories) {
        super(fm);
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment whenever the pager asks, passing the category and an empty second
        // argument.
        return NewProductsFragment.newInstance(categories.get(position),"");
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position);
    }
}
