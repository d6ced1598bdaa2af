package com.SOLVALOR.musicplayer.Model;

/**
 * An image url as the stream API lists it.
 */
public class StreamImgModel {
    String url;

    public String getUrl() {
        return url;
    }
}
