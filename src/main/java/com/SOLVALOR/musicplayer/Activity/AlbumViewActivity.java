/*
 * Lists the music files of one album by querying the device's media store with the album id from
 * the "id" extra. Each row becomes a SongsModel in the static songListForAlbum, which is rebuilt
 * on every onCreate and shown through SongAdapter. A row tap passes that same list to
 * MusicMediaHelper as a local playlist, then opens NowPlaying with the album id and the tapped
 * position. NowPlaying therefore depends on this screen having filled the list first.
 */
package com.SOLVALOR.musicplayer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.FragmentsAndAdapter.SongAdapter;
import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;

import java.util.ArrayList;

/**
 * Lists the songs of one album (extras "title" and "id"); a tap plays the album in NowPlaying.
 */
public class AlbumViewActivity extends AppCompatActivity {

    /**
     * The album on screen; NowPlaying reads the tapped song's file from it.
     */
    public static ArrayList<SongsModel> songListForAlbum = new ArrayList<>();

    @SuppressLint("Range")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_view);
        setTitle(getIntent().getStringExtra("title"));
        // A missing extra gives -1, which is then bound into the query as the string "-1".
        long albumId = getIntent().getLongExtra("id", -1);

        // Replacing the list, instead of clearing it, leaves any adapter from an earlier album
        // screen holding its own list.
        songListForAlbum = new ArrayList<>();
        // The album id is bound as a selection argument, and only rows whose IS_MUSIC flag is
        // nonzero pass. A null projection returns all columns, and a null sort order leaves the
        // row order to the provider.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.ALBUM_ID + " = ? and " + MediaStore.Audio.Media.IS_MUSIC + " != 0",
                new String[]{String.valueOf(albumId)}, null);
        while (cursor.moveToNext()) {
            // Every song takes the album id from the extra, not from a column, so SongAdapter
            // builds the same album-art uri for each row.
            songListForAlbum.add(new SongsModel(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
                    cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)), albumId));
        }
        cursor.close();

        RecyclerView recyclerView = findViewById(R.id.albumRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        SongAdapter adapter = new SongAdapter(songListForAlbum, this);
        adapter.setOnItemclickListener(new SongAdapter.OnItemclick() {
            @Override
            public void onItemclik(ConstraintLayout row, SongsModel model, View view, int position) {
                // false marks the playlist as local files; StreamSongActivity passes true for
                // streamed songs.
                MusicMediaHelper.setPlayList(songListForAlbum, false);
                Intent intent = new Intent(AlbumViewActivity.this, NowPlaying.class);
                intent.putExtra("album_id", albumId);
                // The position indexes songListForAlbum, the list just handed to setPlayList.
                intent.putExtra("album_position", position);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
