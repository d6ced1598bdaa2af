/*
 * Wraps the commonSharedPref preferences file in one shared PrefManager that stores a first-launch
 * flag and the four fields of the last played song. getInstance(Context) must run before the
 * no-argument getInstance, which otherwise returns null; MusicMediaHelper.onCreate checks for that
 * case.
 */
package com.SOLVALOR.musicplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.SOLVALOR.musicplayer.Model.SongsModel;

public class PrefManager {

    /**
     * Static, so every instance reads and writes the same file; each constructor call reassigns
     * it.
     */
    private static SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public static Context _context;
    public static PrefManager prefManager;

    /**
     * 0 is the value of Context.MODE_PRIVATE, so both lookups open the same private file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "commonSharedPref";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    private static final String lastPlayedSongName = "lastPlayedSongName";
    private static final String lastPlayedSongArtistName = "lastPlayedSongArtistName";
    private static final String lastPlayedSongUri = "lastPlayedSongUri";
    private static final String lastPlayedSongArtClip = "lastPlayedSongArtClip";

    public PrefManager(Context context){
        _context = context;
         sharedPreferences = context.getSharedPreferences(PREF_NAME,PRIVATE_MODE);
         this.editor = sharedPreferences.edit();
    }
    public static PrefManager getInstance(Context context){
        // Only the first call uses its context. Later calls return the existing instance whatever
        // context they pass.
        if(prefManager == null){
            prefManager = new PrefManager(context);
            sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);

        }



        return prefManager;
    }
    public static PrefManager getInstance(){
        return prefManager;
    }


    public void setFirstTimeLaunch(boolean isFirstTime){
        editor.putBoolean(IS_FIRST_TIME_LAUNCH,isFirstTime);
        // commit writes synchronously on the calling thread, unlike the apply used for the last
        // song.
        editor.commit();
    }
    public boolean isFirstTimeLaunch(){
        // Defaults to true, so a fresh install counts as a first launch.
        return sharedPreferences.getBoolean(IS_FIRST_TIME_LAUNCH,true);
    }

    /**
     * artClip must be non-null, because it is unboxed for putLong.
     */
    public void saveTheLastPlayedSong(String songName,String artistName,String songUri,Long artClip){
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();

        editor.putString(lastPlayedSongName,songName);
        editor.putString(lastPlayedSongArtistName,artistName);
        editor.putString(lastPlayedSongUri,songUri);
        editor.putLong(lastPlayedSongArtClip,artClip);

        editor.apply();

    }

    /**
     * Missing keys give empty strings and -1, and a new model is returned on every call, never
     * null.
     */
    public SongsModel getLastSavedModel(){
        String songName,artistName,songUri;
        long artClip;
        songName = sharedPreferences.getString(lastPlayedSongName,"");
        artistName = sharedPreferences.getString(lastPlayedSongArtistName,"");
        songUri = sharedPreferences.getString(lastPlayedSongUri,"");
        artClip = sharedPreferences.getLong(lastPlayedSongArtClip,-1);

        return new SongsModel(songName,artistName,songUri,artClip);

    }

}
