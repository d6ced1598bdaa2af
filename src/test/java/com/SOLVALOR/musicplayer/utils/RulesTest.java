/*
 * Checks rules that need no screen: how milliseconds are formatted as time, when two song lists
 * count as equal, what makes two SongsModel instances equal, and what PrefManager returns for the
 * last song before and after one is saved.
 */
package com.SOLVALOR.musicplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.SOLVALOR.musicplayer.Model.SongsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The songs differ only in their url, so list comparison is tested on urls alone.
     */
    private static ArrayList<SongsModel> list(String... urls) {
        ArrayList<SongsModel> songs = new ArrayList<>();
        for (String url : urls) songs.add(new SongsModel("t", "a", url, 1));
        return songs;
    }

    @Test
    public void millisecondsShowAsMinutesAndTwoDigitSeconds() {
        assertEquals("0:00", basicUtils.millisecondsToTime(0));
        // 59999 ms truncates to 59 s, not 1:00.
        assertEquals("0:59", basicUtils.millisecondsToTime(59999));
        assertEquals("2:05", basicUtils.millisecondsToTime(125000));
        // Minutes are not folded into hours: 3725000 ms is 3725 s, which is 62 min 5 s.
        assertEquals("62:05", basicUtils.millisecondsToTime(3725000));
    }

    @Test
    public void songListsCompareByUrlsInOrder() {
        assertTrue(basicUtils.compareTwoSongList(list("a", "b"), list("a", "b")));
        // Two null urls count as equal.
        assertTrue(basicUtils.compareTwoSongList(list((String) null), list((String) null)));
        assertFalse(basicUtils.compareTwoSongList(list("a", "b"), list("b", "a")));
        // Lists of different lengths are unequal even when one list starts with the other.
        assertFalse(basicUtils.compareTwoSongList(list("a"), list("a", "b")));
    }

    @Test
    public void songsAreEqualByUrlAndTitleOnly() {
        SongsModel song = new SongsModel("t", "a", "u", 1);
        // The artist and album id are ignored when comparing songs.
        assertEquals(song, new SongsModel("t", "other", "u", 2));
        assertFalse(song.equals(new SongsModel("other", "a", "u", 1)));
        assertFalse(song.equals(new SongsModel("t", "a", "other", 1)));
        assertFalse(song.equals("u"));
    }

    @Test
    public void theLastSongIsKeptAndIsEmptyUntilSaved() {
        PrefManager.prefManager = null;
        // The no-argument getInstance returns null until getInstance(context) has created the
        // instance.
        assertNull(PrefManager.getInstance());
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        SongsModel none = prefs.getLastSavedModel();
        // Before anything is saved, the last song is empty strings with album id -1.
        assertEquals(Arrays.asList("", "", "", -1L), Arrays.asList(none.getSong(), none.getArtist(), none.getUrl(), none.getAlbum_id()));
        prefs.saveTheLastPlayedSong("t", "a", "/u", 7L);
        SongsModel last = PrefManager.getInstance().getLastSavedModel();
        assertEquals(Arrays.asList("t", "a", "/u", 7L), Arrays.asList(last.getSong(), last.getArtist(), last.getUrl(), last.getAlbum_id()));
    }
}
