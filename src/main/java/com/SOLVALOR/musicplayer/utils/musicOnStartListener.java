/*
 * Callback contract for reporting load errors, preparation, completion, load failure, notification
 * actions and a missing playlist to a listener.
 */
package com.SOLVALOR.musicplayer.utils;

import android.media.MediaPlayer;

public interface musicOnStartListener {
    void OnMusicLoadError(String error);
    void OnMusicPreparedCallBack(MediaPlayer mp);
    void OnMusicCompletionCallBack(MediaPlayer mp);
    void onMusicLoadFailedCallBack();
    void notificationUpdateCallBack(String action);
    void NoPlayList();
}
