/*
 * Passes every received broadcast to its listener as a "previous" press at position 0, ignoring
 * the intent contents.
 */
package com.SOLVALOR.musicplayer.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PreviousSongNotificationReceiver extends BroadcastReceiver {
    private notificationSongStateListener playInterface;

    /**
     * The listener is held for the receiver's lifetime and is never replaced.
     */
    public PreviousSongNotificationReceiver(notificationSongStateListener playInterface) {
        this.playInterface = playInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.playInterface.playTheSongFromNotification(0, "previous");
    }

}
