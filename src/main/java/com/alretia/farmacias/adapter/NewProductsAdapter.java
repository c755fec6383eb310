/*
 * Shows product cards from a list of ProductsResponse, each with image, description, price and a
 * badge for new, combo or sale items. updateData swaps the whole list and refreshes every row. The
 * Context given to the adapter is passed to each holder to resolve badge colours. Taps on a card
 * go to the OnclickProductListener with the card's position and its product.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.api.model.ProductsResponse;

import java.util.List;

public class NewProductsAdapter extends RecyclerView.Adapter<NewProductsAdapter.ProductsViewHolder> {

    private List<ProductsResponse> products;
    /**
     * Used only by the holders, to look up colour resources for the badge tint.
     */
    private Context mContext;
    private OnclickProductListener listener;

    public NewProductsAdapter(List<ProductsResponse> products, Context mContext, OnclickProductListener listener) {
        this.products = products;
        this.mContext = mContext;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProductsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.products_list_item,parent,false);
        return new ProductsViewHolder(view,mContext);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductsViewHolder holder, int position) {
        holder.bind(products.get(position),listener);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Replaces the held reference instead of copying it, then redraws every row because no finer
     * change is reported.
     */
    public void updateData(List<ProductsResponse> list){
        products = list;
        notifyDataSetChanged();
    }

    public static class ProductsViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView productImage;
        TextView productName;
        TextView productPrice;
        ImageView productSaleImage;
        TextView productSaleDesc;
        Context mContext;

        public ProductsViewHolder(View itemView,Context mContext) {
            super(itemView);
            this.mContext = mContext;
            initViews();
        }

        public void initViews() {
            productImage = (SimpleDraweeView) itemView.findViewById(R.id.products_list_item_image);
            productName = (TextView) itemView.findViewById(R.id.products_list_item_name);
            productPrice = (TextView) itemView.findViewById(R.id.products_list_item_price);
            productSaleImage = (ImageView) itemView.findViewById(R.id.products_list_item_sale_image);
            productSaleDesc = (TextView) itemView.findViewById(R.id.products_list_item_sale_desc);
        }

        public void bind(final ProductsResponse products,final OnclickProductListener listener){

            // getUrlImagen() and its medium list must be non-null; only the first medium image is
            // loaded.
            if (products.getUrlImagen().getMediana().size() > 0){
                Uri uri = Uri.parse(products.getUrlImagen().getMediana().get(0));
                productImage.setImageURI(uri);
            }

            productName.setText(products.getDescripcion());
            productPrice.setText(products.getPrecio());

            // A new listener is set on each bind so a recycled card reports its current product;
            // the position is read at tap time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickItem(getAdapterPosition(),products);
                }
            });

           // The three flag checks run in order and each overwrites the tint and label. A product
           // that is both new and on sale therefore shows "Oferta" in the sale colour.
           if (products.isEsNuevo()){
                productSaleImage.setColorFilter(ActivityCompat.getColor(mContext, R.color.farmaciasBlueColor));
                productSaleDesc.setText("Nuevo");
            }

            if (products.isCombo()){
               productSaleImage.setColorFilter(ActivityCompat.getColor(mContext, R.color.productsCombosBackgroundColor));
               productSaleDesc.setText("Combo");
               // This GONE does not last, because the final check below makes the image visible
               // again whenever any flag is set.
               productSaleImage.setVisibility(View.GONE);
            }

            if (products.isOferta()){
               productSaleImage.setColorFilter(ActivityCompat.getColor(mContext, R.color.productsSalesBackgroundColor));
               productSaleDesc.setText("Oferta");
               productSaleImage.setVisibility(View.GONE);
            }


            // Visibility is decided last, from all three flags: with none set both badge views are
            // hidden, otherwise both are shown.
            if(!products.isOferta() && !products.isCombo() && !products.isEsNuevo()){
                productSaleImage.setVisibility(View.GONE);
                productSaleDesc.setVisibility(View.GONE);
            }else{
                productSaleImage.setVisibility(View.VISIBLE);
                productSaleDesc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the adapter position at tap time and the product bound to that card.
     */
    public interface OnclickProductListener{
        void onClickItem(int position, ProductsResponse products);
    }
}
