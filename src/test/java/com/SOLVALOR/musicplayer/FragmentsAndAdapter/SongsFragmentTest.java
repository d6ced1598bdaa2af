package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Activity.MainActivity;
import com.SOLVALOR.musicplayer.App;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.PrefManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class SongsFragmentTest {
    /**
     * Set by open(); each test that uses the views must call open() first.
     */
    MainActivity activity;
    SongsFragment songs;

    @Before
    public void fresh() throws Exception {
        App.fresh();
    }

    private void open() {
        // Device.launch sets up MainActivity, idles one frame and starts any service the activity
        // asked the system for.
        activity = Device.launch().get();
        songs = App.page(activity, SongsFragment.class);
    }

    private View view(int id) {
        return songs.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * tapRow only idles the looper without moving the clock. The 200 ms after it give the player
     * time to prepare and start, and give the sheet time to show the song.
     */
    private void play(int position) {
        App.tapRow((RecyclerView) view(R.id.SongsRecycler), position);
        App.run(200);
    }

    @Test
    public void listsTheDeviceSongs() {
        open();
        RecyclerView list = (RecyclerView) view(R.id.SongsRecycler);
        assertEquals(5, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Morning.wav", ((TextView) row.findViewById(R.id.songText)).getText().toString());
        assertEquals("Nora", ((TextView) row.findViewById(R.id.ArtistName)).getText().toString());
    }

    @Test
    public void tappingARowPlaysItInTheSheetAndTheNotification() {
        open();
        play(1);
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals(View.VISIBLE, view(R.id.bottomSheet).getVisibility());
        assertEquals("Morning.wav", text(R.id.songName));
        assertEquals("Nora", text(R.id.ArtistName));
        // Device's media info provider reads the length from the wav frames (frame count × 1000 /
        // frame rate). A length just over four seconds shows as "0:04".
        assertEquals("0:04", text(R.id.durationtv));
        assertTrue(songs.animation.isRunning());
        App.run(1500);
        // About 1.7 s have passed since the tap (200 + 1500 ms), and the label truncates to whole
        // seconds, so it shows "0:01". The seek bar counts milliseconds, so its progress is at
        // least 1000.
        assertEquals("0:01", text(R.id.progresstv));
        assertTrue(((SeekBar) view(R.id.songSeek)).getProgress() >= 1000);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Morning.wav", shadowOf(manager).getNotification(1).extras.getString("android.title"));
        assertTrue(PrefManager.getInstance().getLastSavedModel().getUrl().endsWith("Nora/Harbour/Morning.wav"));
    }

    @Test
    public void eitherToggleAndTheSeekBarControlThePlayer() {
        open();
        play(0);
        ToggleButton head = (ToggleButton) view(R.id.btn_play_head);
        ToggleButton footer = (ToggleButton) view(R.id.btn_play_big);
        // A click on either toggle changes the player and sets the other toggle so the two stay in
        // step. After the footer pauses, the head toggle is checked; after the head resumes, the
        // footer toggle is unchecked.
        footer.performClick();
        assertFalse(MusicMediaHelper.isMusicPlaying());
        assertTrue(head.isChecked());
        head.performClick();
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertFalse(footer.isChecked());
        SeekBar seekBar = (SeekBar) view(R.id.songSeek);
        // The listener is called directly with fromUser true, as if the user dragged to 4500 ms.
        // The 100 ms that follow let the seek finish before the position is read.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 4500, true);
        App.run(100);
        assertTrue(MusicMediaHelper.getMediaCurrentPosition() >= 4500);
    }

    @Test
    public void nextAndPreviousWrapAroundThePlaylist() {
        open();
        // Row 4 is the last of five rows. Next wraps to row 0 (Evening.wav), and previous from row
        // 0 wraps back to row 4.
        play(4);
        assertEquals("Spark.wav", text(R.id.songName));
        MediaPlayer spark = MusicMediaHelper.getMediaPlayer();
        view(R.id.btn_next).performClick();
        App.run(200);
        assertEquals("Evening.wav", text(R.id.songName));
        // The player that was playing Spark is released when next loads a new song, so its shadow
        // reports END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(spark).getState());
        view(R.id.btn_prev).performClick();
        App.run(200);
        assertEquals("Spark.wav", text(R.id.songName));
    }

    @Test
    public void aSongThatFailsWhileLoadingLetsTheNextTapPlay() {
        open();
        // The clock is not moved, so the player is still loading when its error listener fires.
        // The next tap must still play, so the failed load may not leave the helper stuck in its
        // loading state.
        App.tapRow((RecyclerView) view(R.id.SongsRecycler), 0);
        // The phone can't decode the file: its player reports an error instead of being prepared.
        shadowOf(MusicMediaHelper.getMediaPlayer()).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        play(1);
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals("Morning.wav", text(R.id.songName));
    }

    @Test
    public void atTheEndRepeatReplaysTheSongElseTheNextOnePlays() {
        open();
        play(3);
        // About 3.4 s after the tap, row 3 has ended and the next song, Spark.wav, is playing.
        App.run(3200);
        assertEquals("Spark.wav", text(R.id.songName));
        view(R.id.repeattoggle).performClick();
        // With repeat on, Spark ends within the next 2.2 s and starts again from zero. The song
        // name stays the same and the position is back under one second.
        App.run(2200);
        assertEquals("Spark.wav", text(R.id.songName));
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertTrue(MusicMediaHelper.getMediaCurrentPosition() < 1000);
    }

    @Test
    public void theHeaderAndItsToggleExpandAndCollapseTheSheet() {
        open();
        play(0);
        view(R.id.toggleButton).performClick();
        App.run(1000);
        // bottomSheetBehavior is a static on SongsFragment. One second gives the sheet's animation
        // time to settle.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, SongsFragment.bottomSheetBehavior.getState());
        view(R.id.toggleButton).performClick();
        App.run(1000);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, SongsFragment.bottomSheetBehavior.getState());
        view(R.id.card_header).performClick();
        App.run(1000);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, SongsFragment.bottomSheetBehavior.getState());
        assertTrue(((ToggleButton) view(R.id.toggleButton)).isChecked());
    }

    @Test
    public void theLastSongIsPreparedOnTheNextStartAndPlayResumesIt() {
        String path = new java.io.File("stubs/music/Tomas/Lanterns/Glow.wav").getAbsolutePath();
        // The song is saved before launch, so the fragment finds it on start. It prepares the song
        // and shows it in the sheet, but does not play it until the play toggle is tapped.
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveTheLastPlayedSong("Glow.wav", "Tomas", path, 2L);
        open();
        App.run(200);
        assertEquals(View.VISIBLE, view(R.id.bottomSheet).getVisibility());
        assertEquals("Glow.wav", text(R.id.songName));
        assertFalse(MusicMediaHelper.isMusicPlaying());
        view(R.id.btn_play_big).performClick();
        assertTrue(MusicMediaHelper.isMusicPlaying());
        assertEquals(path, MusicMediaHelper.getCurrentSong().getUrl());
    }

    @Test
    public void withStorageDeniedTheListStaysEmpty() {
        // The permission is denied before launch. Dexter then starts its own activity to ask, and
        // that activity is built here from the started intent.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open();
        // Dexter asks on its own screen, and the user denies.
        DexterActivity ask = Robolectric.buildActivity(DexterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        App.run(16);
        // With no permission, the list has no rows.
        assertEquals(0, ((RecyclerView) view(R.id.SongsRecycler)).getChildCount());
    }

    @Test
    public void withNothingSavedTheSheetStaysHidden() {
        open();
        // With no saved song, the sheet is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, view(R.id.bottomSheet).getVisibility());
    }
}
