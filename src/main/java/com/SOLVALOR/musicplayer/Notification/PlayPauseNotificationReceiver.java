/*
 * Reports each broadcast it receives as a "playPause" press with position 0 to the listener given
 * at construction.
 */
package com.SOLVALOR.musicplayer.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayPauseNotificationReceiver extends BroadcastReceiver {
    private notificationSongStateListener playInterface;

    public PlayPauseNotificationReceiver(notificationSongStateListener playInterface) {
        this.playInterface = playInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not inspected, so which broadcasts count as play/pause depends only on the
        // filter used when registering.
        this.playInterface.playTheSongFromNotification(0, "playPause");
    }
}
