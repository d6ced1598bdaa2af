/*
 * Receivers report notification button presses through this callback as "next", "playPause" or
 * "previous".
 */
package com.SOLVALOR.musicplayer.Notification;

public interface notificationSongStateListener {
    void playTheSongFromNotification(int position, String buttonPressed);
}
