/*
 * Holds one song's title, artist, url and album id, with getters and setters for each. equals and
 * hashCode depend only on url and title, so two objects that differ only in artist or album id
 * count as the same song in sets and maps. toString prints title, url and artist for logging.
 */
package com.SOLVALOR.musicplayer.Model;

import androidx.annotation.Nullable;

import java.util.Objects;

public class SongsModel {
    String Song, url, Artist;
    long album_id;

    public String getUrl() {
        return url;
    }

    /**
     * The parameter order is title, artist, uri, then album id, which differs from the order of
     * the field declarations.
     */
    public SongsModel(String name, String artist, String uri, long id) {
        Song = name;
        album_id = id;
        Artist = artist;
        url = uri;
    }

    public void setSong(String song) {
        Song = song;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSong() {
        return Song;
    }

    public String getArtist() {
        return Artist;
    }

    public void setArtist(String artist) {
        Artist = artist;
    }

    /**
     * Leaves the strings null and the album id 0 until the setters fill them in.
     */
    public SongsModel() {
    }

    @Override
    public String toString() {
        return "name is " + getSong() + " and url is " + getUrl() + " and artist is " + getArtist();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (obj instanceof SongsModel) {
            SongsModel other = (SongsModel) obj;
            // Artist and album id are not compared, matching hashCode, which also uses only url
            // and title.
            if (other.getUrl().equals(url) && other.getSong().equals(Song)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Built from the same url and title as equals, so equal songs hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(url, Song);
    }
}
