/*
 * The start: opens the app as a phone would, with the stream stand-in and the device stand-ins
 * running, and prints what the screen shows (the visible texts of the window): the Songs page as
 * it opens, then the Stream page once the user picks its tab.
 * Run: mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
package stubs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Activity.MainActivity;
import com.SOLVALOR.musicplayer.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        StreamServer server = new StreamServer(StreamServer.STREAM);
        try {
            Device.install();
            MainActivity activity = Device.launch().get();
            show("Songs page", activity.getWindow().getDecorView());
            ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
            Device.waitFor(() -> ((RecyclerView) activity.findViewById(R.id.streamrecycler)).getChildCount() > 0);
            show("Stream page", activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void show(String title, View window) {
        // The screen draws its frames for a second, so scrolls and animations settle.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            window.draw(screen);
        }
        System.out.println("---- " + title + " ----");
        print(window);
    }

    private static void print(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
