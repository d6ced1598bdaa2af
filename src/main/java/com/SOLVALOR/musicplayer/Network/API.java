/*
 * Retrofit service declaration in which each method maps a GET endpoint to a call yielding a list
 * of models for song names, song lists or images.
 */
package com.SOLVALOR.musicplayer.Network;

import com.SOLVALOR.musicplayer.Model.StreamImgModel;
import com.SOLVALOR.musicplayer.Model.StreamModel;
import com.SOLVALOR.musicplayer.Model.StreamingSongListModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface API {
    @GET("/api/getNames")
    Call<List<StreamModel>> getallsongs();
    /**
     * The id argument is substituted into the {id} path segment.
     */
    @GET("/api/getList/{id}")
    Call<List<StreamingSongListModel>> getallListsong(@Path("id") String id);
    @GET("/api/getImage")
    Call<List<StreamImgModel>> getallImages();
}
