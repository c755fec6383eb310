/*
 * Shows Producto entries from the BaseAdapter list as product cards and filters them by name.
 * setOriginalData fills both the shown list and mProductos, a second list that keeps the
 * unfiltered set. The Filter always searches mProductos and replaces the shown list with its
 * matches, so a new query narrows from the full set, not from the last result. setOriginalData
 * appends to both lists, so clearOriginalData must come first when loading a new set. The badge
 * tint and label follow the new, combo and sale flags, with later flags overriding earlier ones.
 */
package com.alretia.farmacias.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alretia.farmacias.R;
import com.alretia.farmacias.base.BaseAdapter;
import com.alretia.farmacias.model.Producto;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ProductsAdapter extends BaseAdapter<Producto, ProductsAdapter.ViewHolder> implements Filterable {

    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter;
    /**
     * Unfiltered master set. Only setOriginalData and clearOriginalData change it, while the shown
     * list changes with every filter.
     */
    private ArrayList<Producto> mProductos = new ArrayList<>();

    public ProductsAdapter(Context context) {
        super(context);
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        SimpleDraweeView productImage;
        TextView productName;
        TextView productPrice;
        ImageView productSaleImage;
        TextView productSaleDesc;

        public ViewHolder(View itemView) {
            super(itemView);
            productImage = (SimpleDraweeView) itemView.findViewById(R.id.products_list_item_image);
            productName = (TextView) itemView.findViewById(R.id.products_list_item_name);
            productPrice = (TextView) itemView.findViewById(R.id.products_list_item_price);
            productSaleImage = (ImageView) itemView.findViewById(R.id.products_list_item_sale_image);
            productSaleDesc = (TextView) itemView.findViewById(R.id.products_list_item_sale_desc);
        }
    }

    @Override
    public ProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.products_list_item,parent,false);
        return new ProductsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductsAdapter.ViewHolder holder, int position) {
        Producto producto = list.get(position);

        // Only the first image URL is loaded; getImagenes() must be non-null.
        if (producto.getImagenes().size() > 0) {
            Uri uri = Uri.parse(producto.getImagenes().get(0));
            holder.productImage.setImageURI(uri);
        }
        holder.productName.setText(producto.getNombre());
        // Two fixed decimals with no forced integer digit, so 5 prints "$5.00" and 0.5 prints
        // "$.50".
        DecimalFormat precioFormato = new DecimalFormat("#.00");
        holder.productPrice.setText(String.format("$%s", precioFormato.format(producto.getPrecio())));

        //Logica para las imagenes (nuevo,oferta, combo)
        if(producto.isEsNuevo()) {
            holder.productSaleImage.setColorFilter(ActivityCompat.getColor(context, R.color.farmaciasBlueColor));
            holder.productSaleDesc.setText("Nuevo");
        }
        if(producto.isEsCombo()) {
            holder.productSaleImage.setColorFilter(ActivityCompat.getColor(context, R.color.productsCombosBackgroundColor));
            holder.productSaleDesc.setText("Combo");
        }

        if(producto.isTieneOfertas()) {
            holder.productSaleImage.setColorFilter(ActivityCompat.getColor(context, R.color.productsSalesBackgroundColor));
            holder.productSaleDesc.setText("Oferta");
        }

        // Both badge views are set explicitly either way, because a recycled row may carry either
        // state.
        if(!producto.isEsNuevo() && !producto.isTieneOfertas() && !producto.isEsCombo()){
            holder.productSaleImage.setVisibility(View.GONE);
            holder.productSaleDesc.setVisibility(View.GONE);
        }else{
            holder.productSaleImage.setVisibility(View.VISIBLE);
            holder.productSaleDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the shown list itself, so after filtering it holds only the matches.
     */
    public ArrayList<Producto> getProductos(){
        return list;
    }

    public void setOriginalData(ArrayList<Producto> list){
        mProductos.addAll(list);
        this.addAll(list);
    }

    public void clearOriginalData(){
        mProductos.clear();
        this.clear();
    }

    @Override
    public void addAll(ArrayList<Producto> addList){
        if(addList != null)
            this.list.addAll(addList);

        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        if(filter == null){
            filter = new Filter() {

                //Ejecución asíncrona de parte del Filter
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults filterResults = new FilterResults();

                    //Si se envió texto en el constraint
                    if(charSequence != null && charSequence.length() > 0){
                        ArrayList<Producto> productos = new ArrayList<>();

                        // Both the query and each name are lowercased with the default locale,
                        // making this a case-insensitive substring test. For example, "para"
                        // matches "Paracetamol 500mg".
                        String filter = charSequence.toString().toLowerCase();
                        for(Producto producto : mProductos){
                            if(producto.getNombre().toLowerCase().contains(filter)){
                                productos.add(producto);
                            }
                        }
                        filterResults.values = productos;
                        filterResults.count = productos.size();
                    }else{ // Se envió ausencia de texto
                        // A null or empty query yields the whole master set.
                        filterResults.values = mProductos;
                        filterResults.count = mProductos.size();
                    }
                    return filterResults;
                }

                //Ejecución posterior al Background Thread dentro del Filter
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // Runs on the main thread after filtering. It calls BaseAdapter's clear(),
                    // then appends the results through the null-tolerant addAll above, which also
                    // redraws the rows.
                    clear();
                    addAll((ArrayList<Producto>) filterResults.values);
                }
            };
        }
        return filter;
    }
}
