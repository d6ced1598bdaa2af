/*
 * Turns every broadcast it receives into a "next" command on the listener passed to its
 * constructor, always with position 0.
 */
package com.SOLVALOR.musicplayer.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NextSongNotificationReceiver extends BroadcastReceiver {
    private notificationSongStateListener playInterface;

    /**
     * With no no-argument constructor, this receiver has to be created and registered in code.
     */
    public NextSongNotificationReceiver(notificationSongStateListener playInterface) {
        this.playInterface = playInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.playInterface.playTheSongFromNotification(0, "next");

    }
}
