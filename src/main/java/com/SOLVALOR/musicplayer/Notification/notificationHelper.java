/*
 * Keeps one media-style playback notification in shared static state and rebuilds it on demand.
 * init must run first, because it creates the builder and manager every other method uses.
 * Creating the notification sets the content and the previous, play/pause and next buttons, while
 * the toggle swaps only the middle button and reuses everything else left on the builder. Every
 * post and cancel uses notification id 1, so each call replaces or removes the same notification.
 */
package com.SOLVALOR.musicplayer.Notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.SOLVALOR.musicplayer.Activity.MainActivity;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;

import java.util.ArrayList;

public class notificationHelper {

    private static Context NotifContext;
    private static NotificationCompat.Builder builder;
    private static NotificationManagerCompat notificationManager;
    public static Notification notification;
    /**
     * MediaStyle Support in Notification
     */
    private static MediaSessionCompat mediaSessionCompat;

    public static void init(Context context) {
        NotifContext = context;
        // Builds against channel id "channel1"; on Android 8 and later that channel must exist for
        // anything to appear.
        builder = new NotificationCompat.Builder(NotifContext, "channel1");
        notificationManager = NotificationManagerCompat.from(NotifContext);
    }

    public static NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public static NotificationManagerCompat getNotificationManager() {
        return notificationManager;
    }

    public static void createNotificationAndShow(int notificationId, Context context, String title, String songArtist, Bitmap bitmap, String IntentFlagPrevious, String IntentFlagPlayPause, String IntentFlagNext) {

        // The session of the notification being replaced is released first.
        if (mediaSessionCompat != null) mediaSessionCompat.release();
        // The new session supplies the token MediaStyle needs to tie the notification to media
        // controls.
        mediaSessionCompat = new MediaSessionCompat(NotifContext, "tag");
        Intent mainActivityIntent = new Intent(NotifContext, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(NotifContext, 0, mainActivityIntent, 0);
        // Clearing the action list first stops addAction from appending another three buttons on
        // every call.
        builder.mActions = new ArrayList<>();

        // setShowActionsInCompactView(0, 1, 2) refers to actions by insertion order, so the three
        // addAction calls must keep this order and count.
        builder.setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_cd)
                .setContentTitle(title)
                .setContentText(songArtist)
                .setLargeIcon(bitmap)
                .addAction(R.drawable.ic_skip_previous, "Previous", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagPrevious), 0))
                .addAction(R.drawable.ic_pause_black_24dp, "Pause", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagPlayPause), 0))
                .addAction(R.drawable.ic_skip_next, "Next", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagNext), 0))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mediaSessionCompat.getSessionToken()))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent).setOngoing(true);

        notification = builder.build();
        notificationManager.notify(1, notification);

    }

    public static void cancelCurrentNotification() {

        notificationManager.cancel(1);
    }

    public static void playPauseToggleNotification(int notificationId, Context ctx, boolean isPlaying, String IntentFlagPrevious, String IntentFlagPlayPause, String IntentFlagNext) {

        // Rebuilds the actions in the creation order so compact-view indices 0 to 2 still match,
        // while the style, content and session already on the shared builder are kept.
        builder.mActions = new ArrayList<>();
        // All three broadcasts use request code 0 but stay distinct PendingIntents because their
        // intent actions differ.
        builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_skip_previous, "Previous", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagPrevious), 0)));
        // Only the middle icon depends on isPlaying: pause while playing, play arrow otherwise.
        if (isPlaying) {
            builder.setOngoing(true);
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_pause_black_24dp, "Pause", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagPlayPause), 0)));
        } else {
            builder.setOngoing(true);
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp, "Pause", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagPlayPause), 0)));
        }
        builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_skip_next, "Next", PendingIntent.getBroadcast(NotifContext, 0, new Intent(IntentFlagNext), 0)));

        notificationManager.notify(1, builder.build());
    }

    /**
     * Re-posts whatever the builder currently holds with ongoing cleared, so the user can swipe it
     * away.
     */
    public static void setNotificationAsCancellable() {
        Log.d(Constants.tag, " notif cancelable called ");
        /**
         * For sliding notifications
         */
        builder.setOngoing(false);


        notificationManager.notify(1, builder.build());

    }


}
