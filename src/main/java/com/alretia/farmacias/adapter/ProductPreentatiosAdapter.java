/*
 * Declares a RecyclerView adapter that inflates presentation_item rows and holds a list of product
 * id strings and an OnClickDetail callback, both given at construction. OnClickDetail receives a
 * single product id.
 */
package com.alretia.farmacias.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alretia.farmacias.R;

import java.util.List;

public class ProductPreentatiosAdapter extends RecyclerView.Adapter<ProductPreentatiosAdapter.PresentationViewHolder> {

    private OnClickDetail onClickDetail;
    private List<String> productsIds;

    public ProductPreentatiosAdapter(List<String> productsIds, OnClickDetail onClickDetail){
        this.productsIds = productsIds;
        this.onClickDetail = onClickDetail;
    }

    @NonNull
    @Override
    public PresentationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.presentation_item,parent,false);
        return new PresentationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PresentationViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static class PresentationViewHolder extends RecyclerView.ViewHolder{

        private TextView tvPresentation;
        private ImageView imgPresentation;

        public PresentationViewHolder(View itemView) {
            super(itemView);
        }

        public void onBind(String productId){

        }
    }

    public interface OnClickDetail{
        void OnClickItem(String productId);
    }
}
