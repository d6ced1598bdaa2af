/*
 * Queries the device's external audio MediaStore for rows flagged as music and builds one
 * SongsModel per row; getLastSongIndex reruns that full query to find a song's position, so each
 * lookup costs a complete scan.
 */
package com.SOLVALOR.musicplayer.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.SOLVALOR.musicplayer.Model.SongsModel;

import java.util.ArrayList;

public class musicLoader {

    //this class is for loading local music files;
    public static ArrayList<SongsModel> getAllSongs(Context context) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null);
        ArrayList<SongsModel> tempSongList = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            // The DATA column holds the file path, which serves as the song's url.
            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            Log.d(Constants.tag, "getting data ...... url is" + url);

            tempSongList.add(new SongsModel(name, artist, url, albumId));
        }
        // Closing releases the cursor once every row has been copied into the list.
        cursor.close();
        return tempSongList;
    }

    public static int getLastSongIndex(SongsModel song, Context context) {
        ArrayList<SongsModel> tempsongsList = getAllSongs(context);
        for (int i = 0; i < tempsongsList.size(); i++) {
            if (song.equals(tempsongsList.get(i))) {
                return i;
            }
        }
        // A song not found also yields 0, the same as a match at the first position.
        return 0;
    }
}
