package com.SOLVALOR.musicplayer.Network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the stream API, answering in JSON.
 */
public class RetrofitClientInteface {
    /**
     * The stream server: this machine, where the stream stand-in in stubs/ listens.
     */
    public static final String BASE_URL = "http://localhost:8089/";
    private static Retrofit retrofit;

    public static Retrofit getRetrofitInstance() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
