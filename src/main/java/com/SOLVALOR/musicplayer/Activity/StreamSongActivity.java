/*
 * Fetches the song list of one streamed album from the stream API, using the album title as the
 * key. The call is made asynchronously through the shared Retrofit client, and basicUtils converts
 * the answer into SongsModel rows for a SongAdapter. The adapter is attached only after a
 * successful response. An HTTP error or a failed call shows a toast and leaves the list empty. A
 * tap passes the converted list to MusicMediaHelper as a streamed playlist and opens NowPlaying
 * with the image url and the position.
 */
package com.SOLVALOR.musicplayer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.FragmentsAndAdapter.SongAdapter;
import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Model.StreamingSongListModel;
import com.SOLVALOR.musicplayer.Network.API;
import com.SOLVALOR.musicplayer.Network.RetrofitClientInteface;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.basicUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the songs of one streamed album (extras "title" and "imgurl"); a tap streams the album in
 * NowPlaying.
 */
public class StreamSongActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream_song);
        String title = getIntent().getStringExtra("title");
        String imgurl = getIntent().getStringExtra("imgurl");
        setTitle(title);
        // The album's image stands for every song's art while streaming.
        MusicMediaHelper.streamSongArtWorkUrl = imgurl;
        RecyclerView recyclerView = findViewById(R.id.streamSongRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // create builds an implementation of the API interface on the one shared Retrofit
        // instance.
        API api = RetrofitClientInteface.getRetrofitInstance().create(API.class);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, so they may touch views.
        api.getallListsong(title).enqueue(new Callback<List<StreamingSongListModel>>() {
            @Override
            public void onResponse(Call<List<StreamingSongListModel>> call, Response<List<StreamingSongListModel>> response) {
                // For example, a 404 answer shows "issue in list 404", and the recycler keeps no
                // adapter.
                if (!response.isSuccessful()) {
                    Toast.makeText(StreamSongActivity.this, "issue in list " + response.code(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body is copied into an ArrayList, the type the converter takes. The click
                // listener below keeps this list, so every tap hands over the same songs.
                ArrayList<SongsModel> songs = basicUtils.StreamingModelListToSongModelsList(new ArrayList<>(response.body()));
                SongAdapter adapter = new SongAdapter(songs, StreamSongActivity.this);
                adapter.setOnItemclickListener(new SongAdapter.OnItemclick() {
                    @Override
                    public void onItemclik(ConstraintLayout row, SongsModel model, View view, int position) {
                        // true marks the playlist as streamed; AlbumViewActivity passes false.
                        MusicMediaHelper.setPlayList(songs, true);
                        Intent intent = new Intent(StreamSongActivity.this, NowPlaying.class);
                        // The album's image url travels under the key "stream_id".
                        intent.putExtra("stream_id", imgurl);
                        intent.putExtra("stream_position", position);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<List<StreamingSongListModel>> call, Throwable t) {
                // Retrofit calls this for network errors and for bodies it cannot convert, not for
                // HTTP error codes.
                Toast.makeText(StreamSongActivity.this, "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
