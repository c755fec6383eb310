/*
 * Links a TabLayout from the layout to fragment switching in a base activity. onCreate finds the
 * R.id.tablayout view, fixes its tab mode and listens for selections. Each selection calls the
 * subclass's deployFragment with the selected position. The setupTabLayout overloads fill the tabs
 * and mark one as selected, which triggers the first deployFragment call.
 */
package com.alretia.farmacias.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.alretia.farmacias.R;

public abstract class TabLayoutActivity extends ToolbarActivity implements TabLayout.OnTabSelectedListener {

    protected TabLayout tabLayout;
    protected Fragment tabFragment;

    protected FragmentManager fragmentManager;
    protected int fragmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must already contain R.id.tablayout at this point, since the next lines
        // use the result directly.
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);

        fragmentManager = getSupportFragmentManager();
    }

    /**
     * Replaces any existing tabs. icons must hold at least as many drawable ids as items has
     * entries.
     */
    public void setupTabLayout(int defaultPosition, String[] items, int[] icons) {
        tabLayout.removeAllTabs();
        for (int i = 0; i < items.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(items[i]);
            Drawable drawable = ActivityCompat.getDrawable(this, icons[i]);
            tab.setIcon(drawable);
            tabLayout.addTab(tab, i == defaultPosition);
        }
        tabLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Does not remove existing tabs, so a second call appends more. The text is set after addTab,
     * so deployFragment for the default tab runs before that tab has its label.
     */
    public void setupTabLayout(int defaultPosition, String... items) {
        for (int i = 0; i < items.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tabLayout.addTab(tab, i == defaultPosition);
            tab.setText(items[i]);
        }
        tabLayout.setVisibility(View.VISIBLE);
    }



    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab added as selected (defaultPosition in setupTabLayout; with a plain addTab, the
        // first tab of an empty TabLayout) has deployFragment run for it during setup.
        int tabSelected = tabLayout.getSelectedTabPosition();
        deployFragment(tabSelected);
    }

    public abstract void deployFragment(int position);

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Tapping the current tab does nothing, so its fragment is not deployed again.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    public void setTabLayoutVisibility(int visibility) {
        tabLayout.setVisibility(visibility);
    }

    public int getSelectedTabPosition() {
        return tabLayout.getSelectedTabPosition();
    }
}
