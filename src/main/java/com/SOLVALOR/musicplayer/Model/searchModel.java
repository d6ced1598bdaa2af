/*
 * Data holder for one search result, in which isSong decides what the other fields mean. For a
 * song, firstText is the title, secondText the artist and uri the file path. For an album,
 * firstText is the name and uri is empty. The five-argument constructor takes albumId before uri.
 * The empty constructor plus the setters allow field-by-field filling.
 */
package com.SOLVALOR.musicplayer.Model;

/**
 * One search result: a song (title, artist, file path) or an album (name, artist, no path).
 */
public class searchModel {
    /**
     * Read through isSong() and written through setSong(), following the bean naming for booleans.
     */
    boolean isSong;
    String firstText, secondText, uri;
    long albumId;

    public searchModel() {
    }

    public searchModel(boolean isSong, String firstText, String secondText, long albumId, String uri) {
        this.isSong = isSong;
        this.firstText = firstText;
        this.secondText = secondText;
        this.albumId = albumId;
        this.uri = uri;
    }

    public boolean isSong() {
        return isSong;
    }

    public void setSong(boolean song) {
        isSong = song;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
