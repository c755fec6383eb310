package com.alretia.farmacias.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** The pages of ProductsTutorialDialog, one fragment each. */
public class ProductsTutorialFragmentAdapter extends FragmentStatePagerAdapter {
    private final ArrayList<Fragment> mFragments;

    public ProductsTutorialFragmentAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
