/*
 * Hands out FsNewApi clients backed by one Retrofit instance configured with a fixed base URL and
 * a Gson converter.
 */
package com.alretia.farmacias.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGeneratorApi {

    private static Retrofit retrofit;
    
    private static Gson gson = new GsonBuilder().create();

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl("https://shop-api.example/WebApis/HaberSiLoEncuentras/api/v2/")
            .addConverterFactory(GsonConverterFactory.create(gson));

    public static FsNewApi createService(){

        // Built on the first call and reused afterwards; each call still returns a new proxy from
        // create.
        if(retrofit == null){
            retrofit = builder.build();
        }
        return retrofit.create(FsNewApi.class);

    }
}
