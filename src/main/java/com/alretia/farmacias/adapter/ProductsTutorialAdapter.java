/*
 * Pages through tutorial images held as app resources, inflating one page per list entry. Each
 * entry becomes the path of a Fresco local-resource URI. The inflated view is added to the
 * container and also returned as the page key. isViewFromObject compares that key by identity, and
 * destroyItem removes the same view.
 */
package com.alretia.farmacias.adapter;

import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;

import java.util.ArrayList;

public class ProductsTutorialAdapter extends PagerAdapter {

    private DialogFragment mContext;
    private ArrayList<String> mImages;
    public ProductsTutorialAdapter(DialogFragment context, ArrayList<String> images) {
        mContext = context;
        mImages = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.products_tutorial_image_list_item, container, false);
        SimpleDraweeView imageView = (SimpleDraweeView) itemView.findViewById(R.id.products_tutorial_item_image);
        // The list strings are not loaded as web addresses: each is placed after the local
        // resource scheme so Fresco resolves it from the app's own resources.
        Uri uri = new Uri.Builder().scheme(UriUtil.LOCAL_RESOURCE_SCHEME).path(mImages.get(position)).build();
        imageView.setImageURI(uri);
        container.addView(itemView);

        return itemView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages rather than throwing.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
