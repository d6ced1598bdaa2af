/*
 * Robolectric tests that start MainActivity through Device.launch after App.fresh has run before
 * each test. They check the two pages, the started MusicMediaHelper service, its foreground
 * notification and channel, and the Search item. They then play songs by tapping rows of the Songs
 * page and drive the service from outside, through notification actions, audio-focus changes, the
 * headphone-unplug broadcast, phone call states and task removal. The last test checks the page
 * hooks by their log messages, before and after the screen is rebuilt from saved state.
 */
package com.SOLVALOR.musicplayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import androidx.viewpager.widget.ViewPager;

import com.SOLVALOR.musicplayer.App;
import com.SOLVALOR.musicplayer.FragmentsAndAdapter.SongsFragment;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Device;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Robolectric's application context, used for system services and broadcasts.
     */
    Context app = RuntimeEnvironment.getApplication();
    MainActivity activity;

    @Before
    public void fresh() throws Exception {
        App.fresh();
    }

    private void open() {
        activity = Device.launch().get();
    }

    /**
     * Taps the row at that position of the Songs page's recycler, then runs App.run(200) before
     * the assertions read the player.
     */
    private void play(int position) {
        SongsFragment songs = App.page(activity, SongsFragment.class);
        App.tapRow(songs.getView().findViewById(R.id.SongsRecycler), position);
        App.run(200);
    }

    private String playing() {
        return MusicMediaHelper.getCurrentSong().getSong();
    }

    private Notification notification() {
        // Reads the notification posted under id 1 from Robolectric's shadow notification manager.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void startShowsBothPagesStartsTheServiceAndOffersSearch() {
        open();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("Songs", pager.getAdapter().getPageTitle(0));
        assertEquals("Stream", pager.getAdapter().getPageTitle(1));
        // Device.service holds the service instance that MainActivity's startService produced.
        assertTrue(Device.service instanceof MusicMediaHelper);
        assertNotNull(shadowOf(Device.service).getLastForegroundNotification());
        // The channel id matches the one MainActivity creates on API 26 and later.
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("channel1"));
        App.shown(activity, "Search").get(0).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationButtonsReachTheServiceReceivers() throws Exception {
        open();
        play(0);
        // As the assertions show, action 2 moves to the next song, action 0 goes back, and action
        // 1 toggles between pause and play.
        notification().actions[2].actionIntent.send();
        App.run(200);
        assertEquals("Morning.wav", playing());
        notification().actions[0].actionIntent.send();
        App.run(200);
        assertEquals("Evening.wav", playing());
        notification().actions[1].actionIntent.send();
        App.run(100);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        notification().actions[1].actionIntent.send();
        App.run(100);
        assertTrue(MusicMediaHelper.isMusicPlaying());
    }

    @Test
    public void theServiceFollowsAudioFocusAndHeadphones() {
        open();
        play(0);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The listener is taken from the last focus request, so calling it directly plays the part
        // of the system changing focus.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(MusicMediaHelper.isMusicPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // A duck lowers the left volume to 0.1, and the gain that follows brings it back to 1.
        assertEquals(0.1f, shadowOf(MusicMediaHelper.getMediaPlayer()).getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, shadowOf(MusicMediaHelper.getMediaPlayer()).getLeftVolume(), 0.001);
        // App.run(0) lets the broadcast reach the receiver before the pause and the "removed plug"
        // toast are checked.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        App.run(0);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        assertEquals("removed plug", ShadowToast.getTextOfLatestToast());
        // Paused here, a later duck and gain leave it paused.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(MusicMediaHelper.isMusicPlaying());
    }

    @Test
    public void withTheAppClosedBeforeAnySongTheNotificationsNextDoesNothing() throws Exception {
        // The activity is gone but the service still runs; its notification's next action, with no
        // song played yet, must leave nothing playing.
        Device.launch().pause().stop().destroy();
        shadowOf(Device.service).getLastForegroundNotification().actions[2].actionIntent.send();
        App.run(200);
        assertFalse(MusicMediaHelper.isMusicPlaying());
    }

    @Test
    public void aRingingPhonePausesAndIdleResumes() {
        // The service listens for calls once a player exists, as it does after a song was played.
        String path = new File("stubs/music/Nora/Harbour/Evening.wav").getAbsolutePath();
        // Saves Evening.wav by Nora with its absolute path and album id 1 as the last played song.
        PrefManager.getInstance(app).saveTheLastPlayedSong("Evening.wav", "Nora", path, 1L);
        open();
        play(0);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The assertions follow at once, with no App.run, because the shadow telephony manager
        // reports the new state to its listeners inside setCallState.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MusicMediaHelper.isMusicPlaying());
    }

    @Test
    public void removingTheTaskTearsTheServiceDown() {
        open();
        play(0);
        // After the task is removed, playback must stop and the service must stop itself. A later
        // intentFlagNext broadcast still ends with Evening.wav playing.
        Device.service.onTaskRemoved(null);
        assertFalse(MusicMediaHelper.isMusicPlaying());
        assertTrue(shadowOf(Device.service).isStoppedBySelf());
        app.sendBroadcast(new Intent(Constants.intentFlagNext));
        App.run(200);
        assertEquals("Evening.wav", playing());
    }

    @Test
    public void changingPageCallsThePageHooksAlsoOnARebuiltScreen() throws Exception {
        ActivityController<MainActivity> controller = Device.launch();
        turnPages(controller.get());
        // The Stream page's two requests answer (no server here) before the phone turns.
        assertTrue(Device.waitFor(() -> ShadowToast.shownToastCount() == 2));
        // Turning the phone: the screen is rebuilt from its saved state.
        Bundle state = new Bundle();
        // pause, stop, saveInstanceState and destroy follow the order the system uses when the
        // phone turns. The log is cleared so turnPages sees only messages from the rebuilt screen.
        controller.pause().stop().saveInstanceState(state).destroy();
        ShadowLog.clear();
        // setup(state) restores the saved fragments. MainActivity's instantiateItem makes its
        // pages array point at those, which is why the hooks still log.
        MainActivity rebuilt = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        App.run(16);
        turnPages(rebuilt);
    }

    /**
     * Moves to page 1, then back to page 0, running App.run(0) after each move. The messages must
     * match exactly, trailing spaces included.
     */
    private static void turnPages(MainActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        App.run(0);
        assertTrue(logged("onPauseFragment() for song frag"));
        assertTrue(logged("onResumeFragment() for stream frag "));
        pager.setCurrentItem(0);
        App.run(0);
        assertTrue(logged("onResumeFragment() for songfrag "));
    }

    private static boolean logged(String message) {
        // Only entries under Constants.tag with exactly this text count.
        return ShadowLog.getLogsForTag(Constants.tag).stream().anyMatch(log -> log.msg.equals(message));
    }
}
