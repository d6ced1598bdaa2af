/*
 * Checks the Stream page, its album screen and NowPlaying against a local StreamServer that serves
 * a library of album folders and image files. The app's requests run on real network threads, so
 * the tests use Device.waitFor: it sleeps and idles the main looper until a condition holds or ten
 * seconds pass. A test that starts a server keeps it in the server field so that the @After method
 * can stop it. Album screens and NowPlaying are reached through started intents that App.opened
 * builds into activities.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.SOLVALOR.musicplayer.Activity.MainActivity;
import com.SOLVALOR.musicplayer.Activity.NowPlaying;
import com.SOLVALOR.musicplayer.Activity.StreamSongActivity;
import com.SOLVALOR.musicplayer.App;
import com.SOLVALOR.musicplayer.Model.StreamModel;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.Device;
import stubs.StreamServer;

@RunWith(RobolectricTestRunner.class)
public class StreamTest {
    /**
     * Used to build custom libraries for the server, such as album folders with image files, or a
     * root with no library at all.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StreamServer server;
    MainActivity main;

    @Before
    public void fresh() throws Exception {
        App.fresh();
    }

    @After
    public void stop() {
        // Some tests start no server, so the field can be null.
        if (server != null) server.stop();
    }

    /** Opens the app and turns to the Stream page; true once its grid shows. */
    private boolean streamPage() throws InterruptedException {
        main = Device.launch().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Turning the pager to page 1 makes the Stream page fetch its albums. The method returns
        // false if no card shows within ten seconds.
        return Device.waitFor(() -> grid().getChildCount() > 0);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.streamrecycler);
    }

    private StreamModel card(int position) {
        // Reads the adapter's datalist directly, so the card's model can be checked, not only its
        // view.
        return ((StreamAdapter) grid().getAdapter()).datalist.get(position);
    }

    @Test
    public void theStreamPageShowsOneCardPerAlbumWithItsImage() throws Exception {
        server = new StreamServer(StreamServer.STREAM);
        assertTrue(streamPage());
        // The STREAM library has two albums, and each card's url is the album's image under
        // /files/.
        assertEquals(2, grid().getAdapter().getItemCount());
        assertEquals("Rain", card(0).getTitle());
        assertTrue(card(0).getUrl().endsWith("/files/Rain.png"));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.streamprogress).getVisibility());
    }

    @Test
    public void withTheServerDownTheSpinnerHidesAndAToastSays() throws Exception {
        // No server is started, so the request fails. The spinner still hides, and the toast shows
        // the app's exact message.
        main = Device.launch().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Device.waitFor(() -> main.findViewById(R.id.streamprogress).getVisibility() == View.INVISIBLE));
        assertEquals("Something went wrong...Please try later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersThatComeAfterTheAppIsClosedAreLeftAlone() throws Exception {
        // A server without its library answers each request with an error.
        server = new StreamServer(new File(folder.getRoot(), "missing"));
        ActivityController<MainActivity> controller = Device.launch();
        ProgressBar spinner = controller.get().findViewById(R.id.streamprogress);
        ((ViewPager) controller.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        // The activity is destroyed before the error answer arrives. The spinner was taken
        // beforehand, and the test passes once the late answer has hidden it without throwing from
        // the destroyed activity.
        controller.pause().stop().destroy();
        assertTrue(Device.waitFor(() -> spinner.getVisibility() == View.INVISIBLE));
    }

    @Test
    public void imagesMergeByTitleIgnoringCaseAndTheLastMatchWins() throws Exception {
        for (String album : new String[]{"Fog", "Rain"}) Files.createDirectories(folder.getRoot().toPath().resolve(album));
        for (String image : new String[]{"RAIN.png", "rainbow.png", "sun.png"}) folder.newFile(image);
        server = new StreamServer(folder.getRoot());
        assertTrue(streamPage());
        // The albums are Fog and Rain, and no image name matches Fog, so Fog's card has no url.
        assertNull(card(0).getUrl());
        // Both RAIN.png and rainbow.png match Rain, and rainbow.png, the later match, wins.
        // sun.png matches neither album.
        assertTrue(card(1).getUrl().endsWith("/files/rainbow.png"));
    }

    /** Taps the first album card: its song list, once loaded. */
    private StreamSongActivity rainAlbum() throws Exception {
        server = new StreamServer(StreamServer.STREAM);
        assertTrue(streamPage());
        grid().findViewHolderForAdapterPosition(0).itemView.performClick();
        StreamSongActivity album = App.opened(StreamSongActivity.class);
        // The Rain album has two songs. The wait lasts until both rows are laid out.
        assertTrue(Device.waitFor(() -> ((RecyclerView) album.findViewById(R.id.streamSongRecycler)).getChildCount() == 2));
        return album;
    }

    @Test
    public void aCardListsTheAlbumSongsAndATapOpensNowPlayingOnIt() throws Exception {
        StreamSongActivity album = rainAlbum();
        assertEquals("Rain", album.getTitle().toString());
        // Opening the album copies its card image url into a static on MusicMediaHelper, which
        // NowPlaying then uses as artwork.
        assertEquals(card(0).getUrl(), MusicMediaHelper.streamSongArtWorkUrl);
        App.tapRow(album.findViewById(R.id.streamSongRecycler), 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowPlaying.class.getName(), intent.getComponent().getClassName());
        // The tap passes the card's image url as stream_id and the tapped row as stream_position.
        // The playlist is set before NowPlaying starts, with Storm at index 1.
        assertEquals(card(0).getUrl(), intent.getStringExtra("stream_id"));
        assertEquals(1, intent.getIntExtra("stream_position", -1));
        assertTrue(MusicMediaHelper.areWestreaming);
        assertEquals("Storm", MusicMediaHelper.currentPlaylist.get(1).getSong());
    }

    @Test
    public void nowPlayingStreamsWithASpinnerUntilPreparedThenNextAndPrevious() throws Exception {
        App.tapRow(rainAlbum().findViewById(R.id.streamSongRecycler), 1);
        NowPlaying nowPlaying = App.opened(NowPlaying.class);
        // The spinner shows while the stream is preparing. After 200 ms the player is prepared,
        // and the center image replaces the spinner.
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.dialog_progress).getVisibility());
        App.run(200);
        assertEquals(View.INVISIBLE, nowPlaying.findViewById(R.id.dialog_progress).getVisibility());
        assertEquals(View.VISIBLE, nowPlaying.findViewById(R.id.imagecenterDialog).getVisibility());
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals("Storm", App.text(nowPlaying, R.id.tv_song_name));
        // The duration comes from reading the wav over http.
        assertEquals("0:04", App.text(nowPlaying, R.id.durationtvDialog));
        nowPlaying.findViewById(R.id.btn_next_album).performClick();
        App.run(200);
        // Storm is at index 1, the last song, so next wraps to index 0 (Drizzle). Previous from
        // index 0 wraps back to Storm.
        assertEquals("Drizzle", App.text(nowPlaying, R.id.tv_song_name));
        nowPlaying.findViewById(R.id.btn_prev_album).performClick();
        App.run(200);
        assertEquals("Storm", App.text(nowPlaying, R.id.tv_song_name));
        // Drizzle can no longer be had from the server.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MusicMediaHelper.currentPlaylist.get(0).getUrl()), new IOException("gone"));
        nowPlaying.findViewById(R.id.btn_next_album).performClick();
        App.run(100);
        // The registered IOException makes Drizzle's data source fail. After 100 ms, exactly one
        // view shows the app's error text.
        assertEquals(1, App.shown(nowPlaying, "Somthing went wrong").size());
    }
}
