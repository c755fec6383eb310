/*
 * Shows one image from a URL in a zoomable PhotoDraweeView with a close button. newInstance stores
 * the URL in the arguments, and onCreateView reads it back, encodes its spaces and passes it to
 * the view.
 */
package com.alretia.farmacias.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.alretia.farmacias.R;

import me.relex.photodraweeview.PhotoDraweeView;

public class ProductsZoomDialog extends DialogFragment implements View.OnClickListener {
    private View mFragmentView;

    /**
     *
     * @param imageUrl Esta url de la imagen es el parametro con el cual se inicia el dialogo.
     * @return Retorna una instancia del dialogo.
     */
    public static ProductsZoomDialog newInstance(String imageUrl) {
        // onCreateView reads IMAGE_URL without a null check, so a dialog not built here, or built
        // with a null URL, throws there.
        final Bundle bundle = new Bundle();
        bundle.putString("IMAGE_URL", imageUrl);

        final ProductsZoomDialog productsZoomDialog = new ProductsZoomDialog();
        productsZoomDialog.setArguments(bundle);

        return productsZoomDialog;
    }

    public ProductsZoomDialog() {}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mFragmentView = inflater.inflate(R.layout.products_zoom_dialog, container, false);
        mFragmentView.findViewById(R.id.products_zoom_close).setOnClickListener(this);

        final PhotoDraweeView photoDraweeView = (PhotoDraweeView) mFragmentView.findViewById(R.id.products_zoom_image);

        // Each space becomes %20 before parsing, so a path such as a b.jpg turns into a%20b.jpg;
        // no other characters are encoded.
        String uriImage = Uri.parse(getArguments().getString("IMAGE_URL").replace(" ", "%20")).toString();
        Log.e("uriImage",uriImage );
        // The same encoding is applied again to the argument, giving the same URI that was logged.
        photoDraweeView.setPhotoUri(Uri.parse(getArguments().getString("IMAGE_URL").replace(" ", "%20")));
        return mFragmentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.products_zoom_close: {
                dismiss();
                break;
            }
        }
    }
}
