/*
 * Holds shared log tags, a mutable play counter and the action strings for the notification
 * buttons' broadcasts.
 */
package com.SOLVALOR.musicplayer.utils;

public  class Constants {
    public static  String tag="constantTag";
    public static  String tagStream="StreamTag";
    public static String excessive="excessive";
    /**
     * As a non-final static it is a single counter per process that any code can change.
     */
    public static int totalSongsPlayed =0 ;
    /**
     * Actions of the notification buttons' broadcast intents
     */
    public static final String intentFlagNext="nextSongIntent";
    public static final String intentFlagPrevious="previousSongIntent";
    public static final String intentFlagPlayPause="playStopSong";
}
