/*
 * Retrofit endpoint declarations: each method returns a Call for a GET relative to the base URL
 * set in ServiceGeneratorApi, with the JSON body decoded by Gson.
 */
package com.alretia.farmacias.api;

import com.alretia.farmacias.api.model.ProductsOffers;
import com.alretia.farmacias.api.model.ProductsResponse;
import com.alretia.farmacias.api.model.SuggestionResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FsNewApi {

  @GET("Productos") Call<ProductsOffers> getProductOffert(
      @Query("productoId") String productId);

  @GET("Productos/categorias") Call<List<String>> getCategorias();

  @GET("Productos/categorias/{categoria}") Call<List<ProductsResponse>> getCategoryProducts(
      @Path("categoria") String category);

  /**
   * The search text fills the {GetLucky} path segment, which Retrofit URL-encodes, giving
   * Productos/<search>.
   */
  @GET("Productos/{GetLucky}") Call<SuggestionResponse> getSugestions(
      @Path("GetLucky") String search);

  @GET("Productos/especificos") Call<List<ProductsResponse>> getProductsForSustancia(
      @Query("productosids") String productIs);

  @GET("Productos/ofertas") Call<List<ProductsResponse>> getOfertas();
}
