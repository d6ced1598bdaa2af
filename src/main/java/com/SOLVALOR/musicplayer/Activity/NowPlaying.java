/*
 * Shows the song MusicMediaHelper is playing, with a spinning disc, a seek bar, and play/pause,
 * next, previous and repeat controls. The song comes from either a local album position or a
 * stream position read from the launching intent. onCreate wires the views and calls either
 * playsong or playstreamsong. Each of these starts playback and attaches a musicOnStartListener
 * whose callbacks fill in title, artist and duration, start the disc and the seek bar refresh, and
 * post a notification. Play state is shared through the static MusicMediaHelper.isCurrentlyPlayed
 * flag, which both the toggle button and the notification callbacks flip.
 */
package com.SOLVALOR.musicplayer.Activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Notification.notificationHelper;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.basicUtils;
import com.SOLVALOR.musicplayer.utils.musicOnStartListener;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

public class NowPlaying extends AppCompatActivity {

    SeekBar seekBar;
    TextView durationTv;
    TextView progressTv;
    ImageView disc;
    Toolbar toolbar;
    /**
     * Endless rotation of the disc image, one full turn every 10000 ms; the toggle button pauses
     * and resumes it along with playback.
     */
    ObjectAnimator animation;
    private Handler handler;
    /**
     * Holds only the most recently posted seek bar refresh; each changeSeekbar call with a live
     * player replaces it.
     */
    private Runnable runnable;
    /**
     * Album id from the "album_id" extra, -1 when absent; appended to the media store album art
     * URI to load the disc image.
     */
    long albumid;
    ToggleButton songPlayPauseBtnFooter;
    TextView tv_artist_name;
    TextView tv_song_name;
    ToggleButton repeat;
    /**
     * Playlist index from "album_position"; any value above -1 selects the local album path in
     * onCreate, otherwise the stream path is taken.
     */
    int albumposition;
    /**
     * Value of the "stream_id" extra, given to Glide as the disc image source for a stream; null
     * when the extra is missing.
     */
    String streamId;
    /**
     * Playlist index handed to playstreamsong, -1 when the extra is absent.
     */
    int streamposition;
    private ProgressBar progressBar;
    int activityId = 0;
    ImageButton nextbtn;
    ImageButton prevbtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_layout);
        seekBar = findViewById(R.id.songSeekdialog);
        durationTv = findViewById(R.id.durationtvDialog);
        progressTv = findViewById(R.id.progresstvDialog);
        toolbar = findViewById(R.id.tooldialog);
        progressBar = findViewById(R.id.dialog_progress);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        // The toolbar must become the action bar first so that getSupportActionBar on the next
        // line returns it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        disc = findViewById(R.id.imagecenterDialog);
        tv_artist_name = findViewById(R.id.tv_artist_name);
        tv_song_name = findViewById(R.id.tv_song_name);


        //animating the disc
        animation = ObjectAnimator.ofFloat(disc, View.ROTATION, 0.0f, 360f).setDuration(10000);
        // Infinite repeats with a linear interpolator keep the disc turning at a steady 36 degrees
        // per second (360 degrees over 10000 ms) with no easing at each lap.
        animation.setRepeatCount(ValueAnimator.INFINITE);
        animation.setInterpolator(new LinearInterpolator());

        // Created in onCreate on the main thread, so every posted seek bar refresh runs on the UI
        // thread where views may be touched.
        handler = new Handler();
        toolbar.setTitle("Now Playing");
        toolbar.setTitleTextColor(Color.WHITE);

        songPlayPauseBtnFooter = findViewById(R.id.btn_play_big_dialog);
        repeat = findViewById(R.id.repeattoggledialog);
        repeat.setVisibility(View.VISIBLE);


        // Checked means paused here: checking the button pauses playback, and unchecking it
        // resumes playback.
        songPlayPauseBtnFooter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toogleButtonClicked(isChecked);
            }
        });

        nextbtn = findViewById(R.id.btn_next_album);
        nextbtn.setVisibility(View.VISIBLE);

        prevbtn = findViewById(R.id.btn_prev_album);
        prevbtn.setVisibility(View.VISIBLE);

        prevbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only asks MusicMediaHelper to step back in its playlist; no view on this screen
                // is changed here.
                MusicMediaHelper.playThePreviousSongFromPlayList();
            }
        });

        nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only asks MusicMediaHelper to advance in its playlist; no view on this screen is
                // changed here.
                MusicMediaHelper.playTheNextSongFromPlayList();
            }
        });

        Intent intent = getIntent();

        // Each numeric extra falls back to -1 when missing, and the branch below depends on those
        // defaults.
        albumid = intent.getLongExtra("album_id", -1);
        albumposition = intent.getIntExtra("album_position", -1);
        streamId = intent.getStringExtra("stream_id");
        streamposition = intent.getIntExtra("stream_position", -1);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A position of 0 or more means a local album song. Anything else is treated as a stream,
        // so an intent carrying neither album extra goes to playstreamsong with streamposition,
        // which may itself be -1.
        if (albumposition > -1) {
            playsong(albumposition);
            Glide.with(getApplicationContext()).load("content://media/external/audio/albumart/" + albumid).centerCrop().placeholder(R.drawable.ic_cd).into(disc);


        } else {

            // The disc stays hidden and the spinner visible until the stream is prepared; the
            // prepared callback in playstreamsong swaps them back.
            disc.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playstreamsong(streamposition);
            Glide.with(getApplicationContext()).load(streamId).centerCrop().placeholder(R.drawable.ic_cd).into(disc);


        }


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the player; progress set by changeSeekbar arrives
                // with fromUser false, so the refresh never seeks the player onto its own
                // position.
                if (fromUser) {
                    MusicMediaHelper.seekSongToPosition(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends every seek bar chain, so none runs on after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts the song at the given playlist index and attaches the listener that drives this
     * screen for local songs.
     */
    private void playsong(int position) {

        MusicMediaHelper.playTheSongFromThePlayList(position, false);

        MusicMediaHelper.attachAListener(new musicOnStartListener() {
            @Override
            public void OnMusicPreparedCallBack(MediaPlayer mediaPlayer) {

                SongsModel newSong = MusicMediaHelper.getCurrentSong();
                Log.d(Constants.tag, "albumview on activitycreated current song is " + newSong.getSong());

                // The notification is posted before the views are filled, using the song
                // MusicMediaHelper reports as current.
                triggerNotification(newSong.getSong(), newSong.getArtist());

                animation.start();
                tv_song_name.setText(newSong.getSong());
                tv_artist_name.setText(newSong.getArtist());
                durationTv.setText(basicUtils.millisecondsToTime(mediaPlayer.getDuration()));
                MusicMediaHelper.isCurrentlyPlayed = true;
                // The seek bar range is the duration in milliseconds, the same unit changeSeekbar
                // and seekSongToPosition use; a 3-minute song gives a max of 180000.
                seekBar.setMax(mediaPlayer.getDuration());
                changeSeekbar();
            }

            @Override
            public void OnMusicCompletionCallBack(MediaPlayer mediaPlayer) {

                // With repeat checked, the same index is played again; otherwise MusicMediaHelper
                // moves on through its playlist.
                if (repeat.isChecked()) {

                    MusicMediaHelper.playTheSongFromThePlayList(MusicMediaHelper.currentSongIndex, false);
                } else {
                    MusicMediaHelper.playTheNextSongFromPlayList();
                }
            }

            @Override
            public void onMusicLoadFailedCallBack() {

                Snackbar.make(findViewById(android.R.id.content), "Something went wrong", Snackbar.LENGTH_LONG).show();


            }

            @Override
            public void OnMusicLoadError(String errorMessage) {

                Toast.makeText(NowPlaying.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void NoPlayList() {

            }

            @Override
            public void notificationUpdateCallBack(String value) {

                // "previous" and "next" are only logged; any other value is treated as play/pause
                // and flips the current state.
                if (value.equals("previous")) {

                    Log.d(Constants.tag, " previous triggered in album act but not doing anything here");
                } else if (value.equals("next")) {

                    Log.d(Constants.tag, " next triggered in album act but not doing anything here");
                } else {

                    Log.d(Constants.excessive, " play/pause triggered in album act");

                    // The flag is flipped before changeNotification so the notification's
                    // play/pause state follows the new value. If the button was unchecked,
                    // setChecked(true) also fires toogleButtonClicked's pause branch.
                    if (MusicMediaHelper.isCurrentlyPlayed) {

                        Log.d(Constants.excessive, " stopping the album act");
                        //pause the song and mark it as not playing
                        MusicMediaHelper.isCurrentlyPlayed = false;
                        changeNotification();

                        MusicMediaHelper.PauseTheSong();
                        songPlayPauseBtnFooter.setChecked(true);

                        triggerNotification(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());

                        changeNotification();

                    } else {

                        //resume the song and mark it as playing
                        Log.d(Constants.excessive, " playing the album act");

                        MusicMediaHelper.isCurrentlyPlayed = true;

                        // If the button was checked, unchecking it also runs toogleButtonClicked's
                        // resume branch, which restarts the disc animation.
                        songPlayPauseBtnFooter.setChecked(false);
                        MusicMediaHelper.ResumeTheSong();

                        triggerNotification(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());

                        changeNotification();

                    }
                }
            }
        });
    }

    /**
     * Updates the seek bar and elapsed time, then schedules itself again after 1000 ms for as long
     * as a media player exists and the screen is not destroyed. Each outside call starts its own
     * once-a-second chain.
     */
    public void changeSeekbar() {
        try {
            seekBar.setProgress(MusicMediaHelper.getMediaCurrentPosition());
            progressTv.setText(basicUtils.millisecondsToTime(MusicMediaHelper.getMediaCurrentPosition()));


        } catch (Exception ignored) {


        }

        if (MusicMediaHelper.getMediaPlayer() != null) {


            runnable = new Runnable() {
                @Override
                public void run() {
                    changeSeekbar();
                }
            };

            handler.postDelayed(runnable, 1000);
        }


    }

    /**
     * Cancels the current notification, then shows one under id 2 whose art comes from the song at
     * MusicMediaHelper.currentSongIndex.
     */
    private void triggerNotification(String name, String artistName) {

        notificationHelper.cancelCurrentNotification();
        notificationHelper.createNotificationAndShow(2, this, name, artistName, getThumbnail(MusicMediaHelper.currentSongIndex), Constants.intentFlagPrevious, Constants.intentFlagPlayPause, Constants.intentFlagNext);
    }

    /**
     * Reads embedded cover art from the file at this index of AlbumViewActivity.songListForAlbum,
     * so the index must be valid for that list.
     */
    private Bitmap getThumbnail(int position) {

        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        byte[] art;

        BitmapFactory.Options options = new BitmapFactory.Options();
        mediaMetadataRetriever.setDataSource(this, Uri.fromFile(new File(AlbumViewActivity.songListForAlbum.get(position).getUrl())));
        art = mediaMetadataRetriever.getEmbeddedPicture();
        // release is declared to throw IOException, which has to be caught even though it is
        // ignored.
        try {
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
        }
        // Files without embedded art get the app's ic_music_player drawable instead.
        if (art != null) {
            return BitmapFactory.decodeByteArray(art, 0, art.length, options);
        } else {
            return BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_player);
        }
    }


    /**
     * Sets the play/pause state of notification id 1 from MusicMediaHelper.isCurrentlyPlayed, so
     * callers must update that flag before calling.
     */
    private void changeNotification() {

        Log.d(Constants.tag, " we have currently played as " + MusicMediaHelper.isCurrentlyPlayed);

        notificationHelper.playPauseToggleNotification(1, this
                , MusicMediaHelper.isCurrentlyPlayed, Constants.intentFlagPrevious, Constants.intentFlagPlayPause, Constants.intentFlagNext);
    }


    /**
     * Does nothing while MusicMediaHelper has no player. Checked pauses the disc, the song and the
     * flag; unchecked reverses each of those steps.
     */
    private void toogleButtonClicked(boolean isChecked) {

        if (MusicMediaHelper.getMediaPlayer() != null) {


            if (isChecked) {

                //pause the song at the current position and mark it as not playing
                Log.d(Constants.tag, " pausing the song and setting checked as true");

                // setChecked with the value the button already has fires no listener, so this line
                // does not recurse.
                songPlayPauseBtnFooter.setChecked(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    // pause keeps the disc's current angle; before KitKat Animator has no pause,
                    // so the rotation is cancelled instead.
                    animation.pause();
                } else {
                    animation.cancel();
                }

                MusicMediaHelper.PauseTheSong();
                MusicMediaHelper.isCurrentlyPlayed = false;
                // A single refresh here shows the exact position the song was paused at.
                changeSeekbar();

            } else {


                //resume the song from the current position and mark it as playing
                MusicMediaHelper.isCurrentlyPlayed = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    animation.resume();
                } else {
                    // Without resume before KitKat, start begins the rotation again from 0
                    // degrees.
                    animation.start();
                }

                songPlayPauseBtnFooter.setChecked(false);
                changeSeekbar();

                MusicMediaHelper.ResumeTheSong();


            }
        }
    }

    /**
     * Same flow as playsong for streamed songs. The prepared callback also hides the spinner,
     * shows the disc and unchecks the play button.
     */
    private void playstreamsong(int position) {

        MusicMediaHelper.playTheSongFromThePlayList(position, false);

        MusicMediaHelper.attachAListener(new musicOnStartListener() {
            @Override
            public void OnMusicPreparedCallBack(MediaPlayer mediaPlayer) {

                SongsModel newSong = MusicMediaHelper.getCurrentSong();

                changeSeekbar();
                progressBar.setVisibility(View.INVISIBLE);
                disc.setVisibility(View.VISIBLE);
                animation.start();
                // On preparation the notification shows artist "Unknown"; the pause and resume
                // branches below pass the song's own artist.
                triggerStreamNotification(newSong.getSong(), "Unknown");
                durationTv.setText(basicUtils.millisecondsToTime(mediaPlayer.getDuration()));
                MusicMediaHelper.isCurrentlyPlayed = true;
                songPlayPauseBtnFooter.setChecked(false);
                tv_artist_name.setText(newSong.getArtist());
                tv_song_name.setText(newSong.getSong());
                seekBar.setMax(mediaPlayer.getDuration());
                changeSeekbar();


            }

            @Override
            public void OnMusicCompletionCallBack(MediaPlayer mediaPlayer) {

                // With repeat checked, the current index is played again; otherwise playback moves
                // to the next playlist song.
                if (repeat.isChecked()) {


                    MusicMediaHelper.playTheSongFromThePlayList(MusicMediaHelper.currentSongIndex, false);

                } else {
                    MusicMediaHelper.playTheNextSongFromPlayList();
                }
            }

            @Override
            public void onMusicLoadFailedCallBack() {

                Snackbar.make(findViewById(android.R.id.content), "Somthing went wrong", Snackbar.LENGTH_LONG).show();

            }

            @Override
            public void OnMusicLoadError(String errorMessage) {

                Toast.makeText(NowPlaying.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void NoPlayList() {

            }

            @Override
            public void notificationUpdateCallBack(String value) {

                if (value.equals("previous")) {

                    Log.d(Constants.tag, " previous triggered in stream act but not doing anything here");
                } else if (value.equals("next")) {

                    Log.d(Constants.tag, " next triggered in strea act but not doing anything here");
                } else {

                    Log.d(Constants.excessive, " play/pause triggered in stream act");

                    // Same order as the album listener: the flag changes first so
                    // changeNotification reflects it, then playback and the button follow.
                    if (MusicMediaHelper.isCurrentlyPlayed) {

                        Log.d(Constants.excessive, " stopping the stream act");
                        //pause the song and mark it as not playing
                        MusicMediaHelper.isCurrentlyPlayed = false;
                        changeNotification();

                        MusicMediaHelper.PauseTheSong();
                        songPlayPauseBtnFooter.setChecked(true);
                        triggerStreamNotification(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());

                        changeNotification();

                    } else {

                        //resume the song and mark it as playing
                        Log.d(Constants.excessive, " playing the stream act");

                        MusicMediaHelper.isCurrentlyPlayed = true;

                        songPlayPauseBtnFooter.setChecked(false);

                        MusicMediaHelper.ResumeTheSong();

                        triggerStreamNotification(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());

                        changeNotification();

                    }
                }
            }
        });
    }

    /**
     * Posts notification id 1 with artwork fetched by basicUtils.getTheBitMapFromUrl from
     * MusicMediaHelper.streamSongArtWorkUrl. Unlike triggerNotification, it does not cancel the
     * current notification first.
     */
    private void triggerStreamNotification(String name, String artistName) {


        notificationHelper.createNotificationAndShow(1, this, name, artistName, basicUtils.getTheBitMapFromUrl(this, MusicMediaHelper.streamSongArtWorkUrl), Constants.intentFlagPrevious, Constants.intentFlagPlayPause, Constants.intentFlagNext);
    }

}
