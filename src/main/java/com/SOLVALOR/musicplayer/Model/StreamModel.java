package com.SOLVALOR.musicplayer.Model;

/**
 * A streamed album as the stream API names it: its title, and the url of its image once merged.
 */
public class StreamModel {
    String title, url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
