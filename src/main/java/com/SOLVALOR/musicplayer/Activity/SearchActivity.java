/*
 * Searches the device's media store as the user types and lists matching song titles and album
 * names in one list shared with searchAdapter. Header strings "Songs" and "Album" precede each
 * group. Each text change clears the list, then getSongs and getAlbums append their matches and
 * notify the adapter. Tapping a card either plays the song through MusicMediaHelper and closes
 * with RESULT_OK, or opens AlbumViewActivity for the album. The search view opens expanded as soon
 * as the menu is built, so typing can start at once.
 */
package com.SOLVALOR.musicplayer.Activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.FragmentsAndAdapter.searchAdapter;
import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Model.searchModel;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;

import java.util.ArrayList;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnTouchListener, searchAdapter.cardClickedListener {

    SearchView mSearchView;
    private RecyclerView Searchrecycler;
    private searchAdapter adapter;
    private InputMethodManager mImm;
    /**
     * Mixes String headers with searchModel rows. The adapter reads this same instance, so the
     * list is cleared and filled in place and never replaced.
     */
    private ArrayList<Object> searchList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);


        Searchrecycler = findViewById(R.id.Searchrecycler);
        adapter = new searchAdapter(searchList, this, getApplicationContext());
        Searchrecycler.setAdapter(adapter);
        getSupportActionBar().setHomeButtonEnabled(true);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        MenuItem searchItem = menu.findItem(R.id.searchsong);
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Search music here");
        // Both calls keep the search field open as a text box rather than collapsed to an icon.
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setIconified(false);

        // Expand returns true so the item may expand, and collapse returns false so it cannot
        // collapse, which keeps the search field open.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.searchsong), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return true;
            }
        });

        searchItem.expandActionView();
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideInputManager();
        // Returning false lets the touch continue to the view after the keyboard is hidden.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        //fills the list for the submitted text
        onQueryTextChange(s);
        hideInputManager();
        // True marks the submit as handled, so SearchView takes no default action after the list
        // is filled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing and notifying first means an empty query shows an empty list, because both
        // queries return at once on empty text.
        searchList.clear();
        adapter.notifyDataSetChanged();

        //search song titles and album names matching the entered text
        getSongs(newText);
        getAlbums(newText);


        // False leaves SearchView's default handling of the change in place.
        return false;
    }

    private void getSongs(String newText) {

        // An empty query adds nothing rather than listing every song.
        if (newText.length() <= 0) {

            return;
        }

        String[] mCursorCols = new String[]{
                MediaStore.Audio.Media.TITLE, //0
                MediaStore.Audio.Media.ARTIST,//1
                MediaStore.Audio.Media.DATA, //2 this is the path
                MediaStore.Audio.Media.DISPLAY_NAME, //3
                MediaStore.Audio.Media.DURATION, //4
                MediaStore.Audio.Media.ALBUM, //5
                MediaStore.Audio.Media.ALBUM_ID, //6
        };
        boolean hasHeader = false;
        Cursor c = null;

        try {

            Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            // Matches only rows flagged as music whose title contains the text anywhere; "love"
            // binds as "%love%". The text is a bound argument, so quotes in it cannot break the
            // SQL. A % or _ typed by the user still acts as a wildcard.
            c = getContentResolver().query(
                    musicUri, mCursorCols,


                    MediaStore.Audio.Media.IS_MUSIC + " != 0 and "

                            + MediaStore.Audio.Media.TITLE + " LIKE ?", new String[]{
                            "%" + newText + "%"

                    }, MediaStore.Audio.Media.TITLE + " COLLATE " +
                            "LOCALIZED ASC");

            if (c != null) {

                // On an empty cursor moveToFirst leaves it after the last row, so the loop body
                // never runs and no header is added.
                c.moveToFirst();

                while (!c.isAfterLast()) {

                    // The "Songs" header is added once, just before the first matching row.
                    if (!hasHeader) {

                        searchList.add("Songs");
                        hasHeader = true;
                    }

                    searchModel model = new searchModel();
                    model.setFirstText(c.getString(0));
                    model.setSecondText(c.getString(1));
                    // Column 6 is the album id and column 2 the file path; cardClickedDoAction
                    // later passes both on to play the song.
                    model.setAlbumId(c.getLong(6));
                    model.setUri(c.getString(2));
                    model.setSong(true);

                    searchList.add(model);
                    Log.d(Constants.tag, " we have song which is of matched " + model.getFirstText());

                    c.moveToNext();

                }
            }


        } catch (Exception e) {

            Log.e("Media", e.toString());

        } finally {
            if (c != null) {
                c.close();
            }

        }

        adapter.notifyDataSetChanged();


    }



    private void getAlbums(String newText) {


        if (newText.length() <= 0) {

            return;
        }

        try {
            boolean hasHeader = false;
            String[] proj = {MediaStore.Audio.Albums._ID,
                    MediaStore.Audio.Albums.ALBUM,
                    MediaStore.Audio.Albums.ARTIST,
                    MediaStore.Audio.Albums.NUMBER_OF_SONGS};

            String selection = MediaStore.Audio.Media.ALBUM +
                    " like ?";
            String[] selectionArgs = new String[]{"%" + newText + "%"};
            String sort = MediaStore.Audio.Albums.ALBUM + " ASC";
            Cursor c = this.getContentResolver().query(
                    MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, sort);
            if (c != null) {
                Log.d(Constants.tag, "curser not null");
            }

            while (c.moveToNext()) {

                // The "Album" header is added only before the first album match, after any song
                // rows.
                if (!hasHeader) {

                    searchList.add("Album");
                    hasHeader = true;
                }
                String albumName = c.getString(
                        c.getColumnIndex(MediaStore.Audio.Albums.ALBUM));

                String albumArtist = c.getString(
                        c.getColumnIndex(MediaStore.Audio.Albums.ARTIST));

                long albumId = c.getLong(
                        c.getColumnIndex(MediaStore.Audio.Albums._ID));

                Log.d(Constants.tag, " matched album name is " + albumName);
                // Album rows carry isSong false and no uri, and that flag routes a tap to the
                // album view instead of playback.
                searchList.add(new searchModel(false, albumName, albumArtist, albumId, null));
            }
            c.close();
        } catch (Exception ex) {
            Log.d(Constants.tag, " catched in trying contentresolver  " + ex.getMessage());
        }

        adapter.notifyDataSetChanged();

    }


    /**
     * Does nothing until onCreateOptionsMenu has set mSearchView; the keyboard call also needs
     * mImm to be set.
     */
    public void hideInputManager() {
        if (mSearchView != null) {
            if (mImm != null) {
                mImm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            }
            mSearchView.clearFocus();
        }
    }



    @Override
    public void cardClickedDoAction(int position, boolean isSong) {


        // position indexes searchList and must point at a searchModel row; a header string there
        // would fail the cast.
        searchModel clickModel = (searchModel) searchList.get(position);

        // The model's own isSong flag decides the action. Songs play and this screen closes with
        // RESULT_OK. Albums open AlbumViewActivity with the title and id while this screen stays
        // open.
        if (clickModel.isSong()) {

            PlayTheSong(clickModel);
            hideInputManager();
            setResult(RESULT_OK);
            finish();


        } else {

            Intent intent = new Intent(this, AlbumViewActivity.class);
            intent.putExtra("title", clickModel.getFirstText());
            intent.putExtra("id", clickModel.getAlbumId());
            startActivity(intent);

        }

    }

    private void PlayTheSong(searchModel clickModel) {

        // Builds a SongsModel from the row's title, artist, file path and album id and hands it to
        // MusicMediaHelper to play.
        MusicMediaHelper.PlayTheSearchedSong(new SongsModel(clickModel.getFirstText(), clickModel.getSecondText(), clickModel.getUri(), clickModel.getAlbumId()));

    }
}
