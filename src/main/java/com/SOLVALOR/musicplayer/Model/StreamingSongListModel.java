package com.SOLVALOR.musicplayer.Model;

/**
 * A song of a streamed album: its title and the url it plays from.
 */
public class StreamingSongListModel {
    String title, url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
