/*
 * Callbacks for telling a fragment it has been paused or resumed.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

public interface fragmentLifecycle {
    public void onPauseFragment();
    public void onResumeFragment();
}
