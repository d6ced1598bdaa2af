package com.SOLVALOR.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.PrefManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Device;

/** Test helper: a phone with the stand-ins, and the app's statics as on a fresh start. */
public class App {
    public static void fresh() throws Exception {
        PrefManager.prefManager = null;
        setStatic(MusicMediaHelper.class, "mediaPlayer", null);
        setStatic(MusicMediaHelper.class, "currentSong", null);
        setStatic(MusicMediaHelper.class, "areWeLoadingASong", false);
        // The process-wide snackbar queue, as on a fresh start: no snackbar is showing.
        setStatic(Class.forName("com.google.android.material.snackbar.SnackbarManager"), "snackbarManager", null);
        MusicMediaHelper.currentPlaylist = new ArrayList<>();
        MusicMediaHelper.currentSongIndex = 0;
        MusicMediaHelper.areWestreaming = false;
        Device.install();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The pager's page of that type. */
    public static <T> T page(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** The screen that the last tap opened, as the system would start it. */
    public static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(16);
        return activity;
    }

    /** The views on that screen that show the text. */
    public static List<View> shown(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lets the phone run for that many milliseconds, a frame at a time. */
    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long frame = 0; frame < millis; frame += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - frame)));
        }
    }

    /** Taps the row at that position of a song list. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        row.findViewById(R.id.play).performClick();
        run(0);
    }
}
