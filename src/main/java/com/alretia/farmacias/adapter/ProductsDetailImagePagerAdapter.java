/*
 * Shows a swipeable set of product images, one page per URI string in the list. The pager asks
 * getCount for the page count, calls instantiateItem to inflate a page, load its image and attach
 * it, and calls destroyItem to detach it again; isViewFromObject matches the two by identity
 * because the page view itself is returned as the key.
 */
package com.alretia.farmacias.adapter;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alretia.farmacias.R;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class ProductsDetailImagePagerAdapter extends PagerAdapter {

    AppCompatActivity mContext;
    ArrayList<String> mImages;

    public ProductsDetailImagePagerAdapter(AppCompatActivity context, ArrayList<String> images) {
        mImages = images;
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching to the container, because the view is added explicitly a few
        // lines below.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.products_detail_images_list_item, container, false);
        String image = mImages.get(position);
        PhotoDraweeView imageView = (PhotoDraweeView) itemView.findViewById(R.id.products_detail_image);
        imageView.setPhotoUri(Uri.parse(image));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a crash.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
