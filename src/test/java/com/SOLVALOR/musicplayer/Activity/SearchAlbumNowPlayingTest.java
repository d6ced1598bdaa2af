/*
 * Robolectric tests that start from MainActivity and reach SearchActivity through its Search item,
 * which stops the main screen as a covering activity would. A query is typed without submitting
 * it. Result rows are read back as text, group headers included, and tapping them either plays a
 * song or opens AlbumViewActivity. From there NowPlaying is opened and its buttons, seek bar,
 * repeat toggle, unreadable file and toolbar arrow are checked. The last tests cover a search
 * after the service was destroyed and a search that interrupts a song still loading.
 */
package com.SOLVALOR.musicplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.App;
import com.SOLVALOR.musicplayer.FragmentsAndAdapter.SongsFragment;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class SearchAlbumNowPlayingTest {
    /**
     * The controller is kept so tests can stop the main screen while another covers it and restart
     * it afterwards.
     */
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void fresh() throws Exception {
        App.fresh();
        controller = Device.launch();
        main = controller.get();
    }

    /**
     * Clicks the Search item, stops the main screen, finds the opened SearchActivity and sets the
     * query without submitting it. App.run(100) runs before the results are read.
     */
    private SearchActivity search(String text) {
        App.shown(main, "Search").get(0).performClick();
        // The Search screen covers the Songs page.
        controller.pause().stop();
        SearchActivity search = App.opened(SearchActivity.class);
        search.mSearchView.setQuery(text, false);
        App.run(100);
        return search;
    }

    /**
     * Reads the rows currently laid out. A plain TextView row is a group header such as "Songs" or
     * "Album". Any other row gives the text of its songText view.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString()
                    : ((TextView) row.findViewById(R.id.songText)).getText().toString());
        }
        return rows;
    }

    @Test
    public void typingListsMatchingSongsThenAlbumsAndEmptyTextNothing() {
        SearchActivity search = search("ar");
        RecyclerView list = search.findViewById(R.id.Searchrecycler);
        // For "ar", the matching songs come first under their header, then the matching albums
        // under theirs.
        assertEquals(List.of("Songs", "Spark", "Album", "Harbour"), rows(list));
        search.mSearchView.setQuery("", false);
        App.run(16);
        // Clearing the query empties the results, headers included.
        assertEquals(List.of(), rows(list));
    }

    @Test
    public void tappingASongPlaysItAndClosesTheSearch() {
        SearchActivity search = search("glo");
        // Row 1 is the first song below the "Songs" header. The search sets RESULT_OK and finishes
        // before the song has had time to start.
        App.tapRow(search.findViewById(R.id.Searchrecycler), 1);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertTrue(search.isFinishing());
        App.run(200);
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals("Glow", MusicMediaHelper.getCurrentSong().getSong());
    }

    @Test
    public void anAlbumOpensWithItsSongsAndATapPlaysOneInNowPlaying() {
        // Row 1 of the "lant" results is the Lanterns album.
        App.tapRow(search("lant").findViewById(R.id.Searchrecycler), 1);
        AlbumViewActivity album = App.opened(AlbumViewActivity.class);
        assertEquals("Lanterns", album.getTitle().toString());
        assertEquals(2L, album.getIntent().getLongExtra("id", -1));
        RecyclerView list = album.findViewById(R.id.albumRecycler);
        // Album rows show the media store's display names, file extensions included.
        assertEquals(List.of("Ember.wav", "Glow.wav", "Spark.wav"), rows(list));
        App.tapRow(list, 1);
        NowPlaying nowPlaying = App.opened(NowPlaying.class);
        App.run(200);
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals("Glow.wav", App.text(nowPlaying, R.id.tv_song_name));
        assertEquals("Tomas", App.text(nowPlaying, R.id.tv_artist_name));
        // The duration label reads "0:03" for Glow.wav.
        assertEquals("0:03", App.text(nowPlaying, R.id.durationtvDialog));
        NotificationManager manager = (NotificationManager) nowPlaying.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification posted under id 1 carries the song's display name as its title.
        assertEquals("Glow.wav", shadowOf(manager).getNotification(1).extras.getString("android.title"));
    }

    /** Opens NowPlaying on the song at that position of the Lanterns album. */
    private ActivityController<NowPlaying> nowPlaying(int position) {
        // Opens the Lanterns album from the search, then taps the given row.
        App.tapRow(search("lant").findViewById(R.id.Searchrecycler), 1);
        App.tapRow(App.opened(AlbumViewActivity.class).findViewById(R.id.albumRecycler), position);
        // Builds NowPlaying from the intent AlbumViewActivity just started, so the caller gets a
        // controller that can pause, stop and destroy it.
        ActivityController<NowPlaying> nowPlaying = Robolectric.buildActivity(NowPlaying.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        App.run(200);
        return nowPlaying;
    }

    @Test
    public void nowPlayingControlsActOnThePlayer() {
        // Position 2 is Spark, the last of three songs. Next wraps round to Ember, and previous
        // wraps back to Spark.
        NowPlaying nowPlaying = nowPlaying(2).get();
        nowPlaying.findViewById(R.id.btn_play_big_dialog).performClick();
        assertFalse(MusicMediaHelper.isMusicPlaying());
        nowPlaying.findViewById(R.id.btn_play_big_dialog).performClick();
        assertTrue(MusicMediaHelper.isMusicPlaying());
        nowPlaying.findViewById(R.id.btn_next_album).performClick();
        App.run(200);
        assertEquals("Ember.wav", App.text(nowPlaying, R.id.tv_song_name));
        nowPlaying.findViewById(R.id.btn_prev_album).performClick();
        App.run(200);
        assertEquals("Spark.wav", App.text(nowPlaying, R.id.tv_song_name));
        SeekBar seekBar = nowPlaying.findViewById(R.id.songSeekdialog);
        // fromUser true makes the change count as the user's, so the player seeks to 1500 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        App.run(100);
        assertTrue(MusicMediaHelper.getMediaCurrentPosition() >= 1500);
        // With repeat on, after App.run(700) the same song is playing again from under 500 ms,
        // instead of moving on to the next.
        nowPlaying.findViewById(R.id.repeattoggledialog).performClick();
        App.run(700);
        assertEquals("Spark.wav", App.text(nowPlaying, R.id.tv_song_name));
        assertTrue(MusicMediaHelper.getMediaCurrentPosition() < 500);
    }

    @Test
    public void aSongThatCantBeReadShowsItsFailureInNowPlaying() {
        // Spark's file can no longer be read.
        String spark = new File("stubs/music/Tomas/Lanterns/Spark.wav").getAbsolutePath();
        // The shadow player throws this IOException when Spark's path is set as its source, so
        // next from Glow (position 1) fails on Spark.
        ShadowMediaPlayer.addException(DataSource.toDataSource(spark), new IOException("unreadable"));
        NowPlaying nowPlaying = nowPlaying(1).get();
        nowPlaying.findViewById(R.id.btn_next_album).performClick();
        App.run(100);
        assertEquals(1, App.shown(nowPlaying, "Something went wrong").size());
    }

    @Test
    public void theToolbarArrowClosesNowPlayingAndTheSongsPageFollowsThePlayerAgain() {
        ActivityController<NowPlaying> player = nowPlaying(0);
        NowPlaying nowPlaying = player.get();
        Toolbar toolbar = nowPlaying.findViewById(R.id.tooldialog);
        assertEquals("Now Playing", toolbar.getTitle().toString());
        assertNotNull(toolbar.getNavigationIcon());
        // The toolbar's navigation arrow is an ImageButton child, so clicking every ImageButton
        // child presses it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(nowPlaying.isFinishing());
        // Once closed, Now Playing no longer follows the song.
        player.pause().stop().destroy();
        // The progress label must not change during the 1500 ms that follow, since the destroyed
        // screen no longer updates.
        String progress = App.text(nowPlaying, R.id.progresstvDialog);
        App.run(1500);
        assertEquals(progress, App.text(nowPlaying, R.id.progresstvDialog));
        // Back on the Songs page, a tapped song reports to its sheet, not to the closed Now Playing.
        controller.restart().resume();
        // Row 4 of the Songs page is Spark.wav, and its name must appear in the main screen's
        // songName view.
        App.tapRow(App.page(main, SongsFragment.class).getView().findViewById(R.id.SongsRecycler), 4);
        App.run(200);
        assertEquals("Spark.wav", App.text(main, R.id.songName));
    }

    @Test
    public void aSearchedSongPlaysAlsoOnceTheSystemHasStoppedTheService() {
        // As when the app gets no audio focus: the system destroys the service, and its player.
        Device.service.onDestroy();
        App.tapRow(search("glo").findViewById(R.id.Searchrecycler), 1);
        App.run(200);
        assertTrue(MusicMediaHelper.isMusicPlaying());
    }

    @Test
    public void aSearchedSongTakingOverALoadingSongLeavesNextWorking() throws Exception {
        // Row 0 is played first, so the notification below already exists.
        App.tapRow(App.page(main, SongsFragment.class).getView().findViewById(R.id.SongsRecycler), 0);
        App.run(200);
        SearchActivity search = search("glo");
        // The notification's next starts loading the next song, and a result is tapped before it is ready.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(manager).getNotification(1).actions[2].actionIntent.send();
        // App.run(0) delivers the next action but leaves no time for that song to finish loading
        // before the result is tapped.
        App.run(0);
        App.tapRow(search.findViewById(R.id.Searchrecycler), 1);
        App.run(200);
        assertEquals("Glow", MusicMediaHelper.getCurrentSong().getSong());
        controller.restart().resume();
        main.findViewById(R.id.btn_next).performClick();
        App.run(200);
        // The main screen's next button then moves on to Morning.wav.
        assertEquals("Morning.wav", App.text(main, R.id.songName));
    }
}
