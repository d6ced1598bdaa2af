/*
 * A foreground service that owns one static MediaPlayer, which the UI, the notification receivers
 * and the service's own callbacks all drive through static methods. onCreate builds a media-style
 * notification from the last song saved in PrefManager, registers receivers for previous, next,
 * play/pause and headphone unplugging, and goes foreground; onStartCommand then asks for audio
 * focus. A playlist is handed over with setPlayList, and playTheSongFromThePlayList swaps in a new
 * player, prepares it asynchronously and, once prepared, starts it, records the index and song and
 * tells the static listener. Next and previous wrap around the playlist. Focus changes and phone
 * calls pause, duck or resume through the shared wasMediaPlayerPlayingBeforeFocussLoss flag.
 */
package com.SOLVALOR.musicplayer.utils;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.SOLVALOR.musicplayer.Activity.MainActivity;
import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Notification.NextSongNotificationReceiver;
import com.SOLVALOR.musicplayer.Notification.PlayPauseNotificationReceiver;
import com.SOLVALOR.musicplayer.Notification.PreviousSongNotificationReceiver;
import com.SOLVALOR.musicplayer.Notification.notificationHelper;
import com.SOLVALOR.musicplayer.Notification.notificationSongStateListener;
import com.SOLVALOR.musicplayer.R;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The three notification receivers are given this instance, and playTheSongFromNotification is the
 * notificationSongStateListener entry point for their actions.
 */
public class MusicMediaHelper extends Service implements
        MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener
        , notificationSongStateListener
{

    /**
     * Must be set before the service is created, because onCreate builds the notification, its
     * pending intents and the media session with this static context rather than with the service.
     */
    public static Context context;
    private AudioManager audioManager;
    /**
     * Evaluated once when the service instance is constructed. After that it is overwritten on
     * transient focus loss, on ducking and when the phone rings, and read on focus gain and when a
     * call goes idle.
     */
    private boolean wasMediaPlayerPlayingBeforeFocussLoss = isMusicPlaying();
    /**
     * The single player shared by every static method. Several of them release it and assign a
     * fresh instance, so a reference taken earlier (for example through getMediaPlayer) may point
     * to a released player.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Set once prepareAsync has been issued and cleared in onPrepared, on a load error, or when a
     * searched song replaces the loading one. While it is true,
     * playTheSongFromThePlayList returns without doing anything, so rapid next/previous taps don't
     * start overlapping loads.
     */
    private static boolean areWeLoadingASong = false;
    /**
     * Index into currentPlaylist of the last playlist song whose preparation finished. It is
     * written in onPrepared, not when the request is made, so next and previous count from the
     * song that actually started.
     */
    public static int currentSongIndex;
    /**
     * Receives prepared, completion, error and notification callbacks and is dereferenced without
     * null checks, so attachAListener has to run before any playlist song plays or any
     * notification action arrives.
     */
    public static musicOnStartListener listener;
    /**
     * Filled from the saved last song in onCreate, then by a prepared playlist song,
     * SetTheLastSong or PlayTheSearchedSong. ResumeTheSong and PauseTheSong read it for their log
     * lines.
     */
    private static SongsModel currentSong;
    /**
     * Carried over from the original request into next, previous and repeat calls. Only when it is
     * true does a prepared playlist song get saved as the last played song.
     */
    private static boolean isPlayedFromSongFragment;

    public static boolean isCurrentlyPlayed;

    // creating a prevoius song notification receiver

    private PreviousSongNotificationReceiver mPreviousNotif = new PreviousSongNotificationReceiver(this);
    private NextSongNotificationReceiver mNextNotif = new NextSongNotificationReceiver(this);
    private PlayPauseNotificationReceiver playPauseNotificationReceiver = new PlayPauseNotificationReceiver(this);

    /**
     * setPlayList replaces this by reference, so later changes the caller makes to that list show
     * up here. An empty list makes next and previous call listener.NoPlayList instead of playing.
     */
    public static ArrayList<SongsModel> currentPlaylist = new ArrayList<>();
    /**
     * Only chooses which log line playTheSongFromThePlayList writes; both cases load the song's
     * URL in the same way.
     */
    public static boolean areWestreaming = false;
    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;
    private boolean ongoingCall = false;
    private MediaSessionCompat mediaSessionCompat;


    /**
     * Creates a player only when none exists. Focus gain uses it so that the following setVolume
     * has an object to act on.
     */
    public static void init(){
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
    }
    public static void  attachAListener(musicOnStartListener listener) {
        MusicMediaHelper.listener = listener;
    }


    public static String streamSongArtWorkUrl;


    /**
     * ACTION_AUDIO_BECOMING_NOISY is broadcast when output is about to fall back to the speaker,
     * for example when headphones are unplugged, so playback pauses instead of suddenly sounding
     * aloud.
     */
    private BroadcastReceiver becomingNoisyReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // pause audio on ACTION_AUDIO_BECOMING_NOISY
                    MusicMediaHelper.PauseTheSong();
                    Toast.makeText(context,"removed plug",Toast.LENGTH_SHORT).show();
                }
            };

    private void registerBecomingNoisyReceiver() {
        // register the receiver
        IntentFilter intentFilter =
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(becomingNoisyReceiver, intentFilter);
    }
    @Override
    public IBinder onBind(Intent intent) {
        // Bound clients receive a LocalBinder and call getService on it to reach this running
        // instance.
        return iBinder;
    }

    private final IBinder  iBinder = new LocalBinder();
    
    @Override
    public void onCreate() {
        // callStateListener runs before the PrefManager check. It only starts listening if a
        // player already exists at this point.
        super.onCreate();
        // here setting up the notification. Going to have three buttons

        // Listening for the phone call- start
        callStateListener();
        // Listening for the phone call- end
        PrefManager prefManager = PrefManager.getInstance();
        if(prefManager == null)
        {
            Log.d(Constants.tag," prefManager is null ");
            // If PrefManager was never initialised, nothing below runs: no receivers are
            // registered and startForeground is never called.
            return;
        }
        else
        {
            Log.d(Constants.tag," prefManager is not null ");
        }


        // check if there is data inside the prefManager last played song or not
        SongsModel lastSong = prefManager.getLastSavedModel();
        // Uses the static context and the channel id channel1. This class does not create that
        // channel, so it has to exist before the service starts.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"channel1");
        String songName = "";
        String artistName = "";
        // Starts the builder with an empty action list. The three buttons are added in order, and
        // the compact view below shows them by index 0, 1, 2.
        builder.mActions =  new ArrayList<NotificationCompat.Action>();

        // getLastSavedModel never returns null; it returns empty strings when nothing was saved.
        // So this branch is always taken with the shown PrefManager, and the title and text may be
        // empty.
        if(lastSong != null)
        {
            // field last song is genuine.
            songName = lastSong.getSong();
            artistName = lastSong.getArtist();


            // constructing the buttons.
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_skip_previous,"Previous",
                    PendingIntent.getBroadcast(context,0,new Intent(Constants.intentFlagPrevious),0)));
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_play_arrow_black_24dp,"Pause",
                    PendingIntent.getBroadcast(context,0,new Intent(Constants.intentFlagPlayPause),0)));
            builder.mActions.add(new NotificationCompat.Action(R.drawable.ic_skip_next,"Next",
                    PendingIntent.getBroadcast(context,0,new Intent(Constants.intentFlagNext),0)));


        }

        // setting the current Song.
        currentSong = lastSong;

        // The session token is attached to the MediaStyle so the system treats the notification as
        // media controls.
        mediaSessionCompat = new MediaSessionCompat(context,"tag");
        Intent i = new Intent(context, MainActivity.class);
        // Tapping the notification body opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,0,i,0);
        Notification notification = builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC).
                setSmallIcon(R.drawable.ic_cd).
                setContentTitle(songName).
                setContentText(artistName).
                setLargeIcon(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_music_player)).
                setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0,1,2)
                        .setMediaSession(mediaSessionCompat.getSessionToken())
                ).
         setPriority(NotificationCompat.PRIORITY_LOW).
         setAutoCancel(true).
         setOnlyAlertOnce(true).
         setContentIntent(pendingIntent).
         setOngoing(true).
         build();
      // register the receiver for headphone unplugging
        registerBecomingNoisyReceiver();



        // registering the notification
        registerReceiver(mPreviousNotif, new IntentFilter(Constants.intentFlagPrevious));
        registerReceiver(mNextNotif, new IntentFilter(Constants.intentFlagNext));
        registerReceiver(playPauseNotificationReceiver, new IntentFilter(Constants.intentFlagPlayPause));
        // Notification id 1 keeps the service in the foreground for as long as it runs.
        startForeground(1,notification);

    }



    // this will take an index and will play the song
    public static void playTheSongFromThePlayList(int currentPosition,boolean isPlayedFromSongFragment)
    {

        // currentPosition must be a valid index into currentPlaylist, otherwise get throws. While
        // a previous request is still preparing, the call is dropped entirely, including the
        // update of isPlayedFromSongFragment.
        if(areWeLoadingASong)
            return;
        MusicMediaHelper.isPlayedFromSongFragment = isPlayedFromSongFragment;

        // This local is final so the anonymous listeners can capture it. It shadows the static
        // currentSong, which is updated only once preparation succeeds.
        final SongsModel currentSong = currentPlaylist.get(currentPosition);

        Log.d("url_is", currentSong.getUrl());
        // first stop the current song and then play the requested one.
        if(isMusicPlaying()) {
            // Stops the old instance before the field is pointed at a new player, so the old song
            // doesn't keep sounding. It is then released.
            mediaPlayer.stop();
        }
        // Frees the native resources of the old player before the field is pointed at the new one.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();

        // now playing the next song by setting the path accordingly.

        if(areWestreaming)
        {
            Log.d(Constants.tag,"Streaming the song and url is " + currentSong.getUrl());

        }
        else
        {
            Log.d(Constants.tag," playing from local ");
        }
            try {
                // If setDataSource throws, execution jumps to the catch before the loading flag is
                // set, so the flag stays false and the next request is not blocked.
                mediaPlayer.setDataSource(currentSong.getUrl());
                mediaPlayer.prepareAsync();
                areWeLoadingASong = true;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        areWeLoadingASong = false;
                        mp.start();
                        // Counted only when playback actually starts, not when it is requested.
                        Constants.totalSongsPlayed++;
                        isCurrentlyPlayed = true;

                        if(MusicMediaHelper.isPlayedFromSongFragment)
                        // save the details of the current song playerd
                            PrefManager.getInstance().saveTheLastPlayedSong(currentSong.getSong(),currentSong.getArtist(),currentSong.getUrl(),currentSong.getAlbum_id());

                        // Example: with five songs and index 4 playing, next requests (4 + 1) % 5
                        // = 0, and currentSongIndex becomes 0 only here, once that song is
                        // prepared.
                        currentSongIndex = currentPosition;
                        MusicMediaHelper.currentSong = currentSong;
                        listener.OnMusicPreparedCallBack(mp);

                    }
                });
                // The listener decides what follows the end of a song. RepeatTheSong can replace
                // this callback on the current player.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        listener.OnMusicCompletionCallBack(mp);

                    }
                });
                // A load that fails ends the loading too, so later requests are not dropped. An
                // error while playing still goes on to the completion callback.
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        boolean wasLoading = areWeLoadingASong;
                        areWeLoadingASong = false;
                        return wasLoading;
                    }
                });

            } catch (IOException e) {
                // Only this synchronous IOException reaches onMusicLoadFailedCallBack. Errors
                // raised asynchronously during preparation go to the error listener above.
                listener.onMusicLoadFailedCallBack();
                e.printStackTrace();
            }



    }

    // plays the stream at the given url


    public static void  NowplayingSong(String url)
    {
        // Ignores the loading flag and never calls the listener, so currentSongIndex and
        // currentSong keep describing the last playlist or searched song.
        if(mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        else
        {
            // PauseTheSong catches the exception if currentSong is null, so the release that
            // follows still runs.
            PauseTheSong();
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.exit(0);


                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as NowplayingSong and has the same effect on the shared player.
     */
    public static void  PlayASong(String url)
    {
        if(mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        else
        {
            PauseTheSong();
            mediaPlayer.release();
           mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                   mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                     System.exit(0);


                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void playTheNextSongFromPlayList()
    {
        Log.d(Constants.tag," playing the next song ");
        // Both next and previous go through playTheSongFromThePlayList, so they are dropped while
        // a song is still loading.
        if(currentPlaylist.size() == 0)
        {
            listener.NoPlayList();
        }
        else
        {
            playTheSongFromThePlayList( (currentSongIndex + 1) % (currentPlaylist.size()),isPlayedFromSongFragment);
        }
    }

    public static void  playThePreviousSongFromPlayList()
    {
        if(currentPlaylist.size() == 0)
        {
            listener.NoPlayList();
        }
        else
        {
            // Wraps backwards. For example, with five songs and index 0, previous plays index 4.
            if(currentSongIndex == 0)
                playTheSongFromThePlayList(currentPlaylist.size() - 1,isPlayedFromSongFragment);
            else{
                playTheSongFromThePlayList(currentSongIndex - 1,isPlayedFromSongFragment);
            }
        }
    }



    public static void setPlayList(ArrayList<SongsModel> models,boolean areWeStreaming)
    {
        // The flag and the list are replaced together. Callers should do this before asking for an
        // index from the new list.
        areWestreaming = areWeStreaming;
        currentPlaylist = models;
    }
    public static void  ResumeTheSong()
    {

        // Exceptions from start, and a null currentSong in the log line, are logged and swallowed,
        // so the call simply does nothing.
        if(mediaPlayer != null){
            try{
                Log.d(Constants.tag, " resuming song whose name is " + currentSong.getSong());
                mediaPlayer.start();

            }
            catch (Exception e)
            {
                Log.d(Constants.tag,"resumeSong message " + e.getMessage());
                e.printStackTrace();

            }
        }

    }
    public static void  PauseTheSong()
    {
        // Same guard as ResumeTheSong. A player that is not in a pausable state only produces a
        // log line.
        if(mediaPlayer != null){
            try{
                Log.d(Constants.tag, " pausing song whose name is " + currentSong.getSong());
                mediaPlayer.pause();
            }
            catch (Exception e)
            {
                Log.d(Constants.tag, "Pause message is " + e.getMessage());
                e.printStackTrace();
            }

        }

    }
    public static void RepeatTheSong()
    {
        // Replaces only the current player's completion callback. The replay creates a new player
        // with the default callback that hands completion to the listener, so the song repeats
        // once per call to this method.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playTheSongFromThePlayList(currentSongIndex,isPlayedFromSongFragment);
            }
        });
    }
    public static void  seekSongToPosition(int position)
    {
        // The position is in milliseconds from the start of the track.
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(position);
        }
    }


    /**
     * The field is cleared, so the next song gets a new player rather than the released one.
     */
    public static void destoryMusicInstance()
    {
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public static SongsModel getCurrentSong()
    {
        // Only null if nothing has set it yet; onCreate sets it from the saved model, which is
        // never null.
        return currentSong;
    }

    public static void SetTheLastSong(SongsModel lastSong)
    {
        // Leaves a playing song untouched. Otherwise it loads the saved song without starting it.
        if(isMusicPlaying())
            return;
        currentSong = lastSong;
        try {
            if(mediaPlayer == null)
            {
                Log.d(Constants.tag," mediaPlayer was null in lastSongSetup");
                // Creates a player only so the unconditional release below has something to
                // release.
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(lastSong.getUrl());
            mediaPlayer.prepareAsync();
            // The empty callback leaves the player prepared but paused. A later ResumeTheSong then
            // starts this song from the beginning. The loading flag is not set on this path.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {



                }
            });
        } catch (Exception e) {
            // Any failure, including a null lastSong or a bad URL, is logged and leaves a fresh
            // idle player in the field.
            Log.d(Constants.tag, " got the exception in setting last song ");
            e.printStackTrace();
            // ignore
        }
    }
    /**
     * Reuses the existing player through reset() and leaves currentSongIndex and the playlist
     * unchanged. The reset drops a song still loading, so the loading flag is cleared. The song is
     * always saved as last played.
     */
    public static void  PlayTheSearchedSong(SongsModel songModel)
    {


        // Unlike the playlist path, currentSong changes before preparation, so it already names
        // the searched song while it loads.
        currentSong = songModel;

        if(mediaPlayer == null)
        {
            mediaPlayer = new MediaPlayer();
        }
        else
        {
            // reset returns the player to the idle state, which is required before setDataSource
            // can be called again on the same instance.
            mediaPlayer.reset();
            areWeLoadingASong = false;
        }
        try {
            mediaPlayer.setDataSource(songModel.getUrl());
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts the player that was prepared. One swapped in before preparation ends
                    // is still preparing, and starting it would put it in its error state.
                    mp.start();

                    // plus save the last played song.
                    PrefManager.getInstance().saveTheLastPlayedSong(songModel.getSong(),songModel.getArtist(),songModel.getUrl(),songModel.getAlbum_id());
                    Constants.totalSongsPlayed++;
                      // Unlike the playlist path, no completion callback is installed here, so the
                      // listener is not told when a searched song ends.
                      MusicMediaHelper.listener.OnMusicPreparedCallBack(mp);

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static MediaPlayer getMediaPlayer()
    {
        // Null after destoryMusicInstance or onDestroy, and replaced by the next play request, so
        // callers should not hold on to it.
        return mediaPlayer;
    }



    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only these three codes reach the listener. Any other code is neither reported nor
        // logged.
        switch (what)
        {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
            {
                listener.OnMusicLoadError("MEDIA ERROR SERVER DIED");
                Log.d("MediaPlayer Error", "MEDIA ERROR SERVER DIED " + extra);

                break;
            }
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            {
                listener.OnMusicLoadError("MEDIA ERROR UNKNOWN");
                Log.d("MediaPlayer Error", "MEDIA ERROR UNKNOWN " + extra);

                break;
            }
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
            {
                Log.d("MediaPlayer Error", "MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK " + extra);
                listener.OnMusicLoadError("MEDIA ERROR NOT VALID FOR PROGRESSIVE PLAYBACK");

                break;
            }
        }
        // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
        // player's completion listener.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(Constants.tag  ," service started ");
        // Makes sure a player exists before focus handling, which calls setVolume on it.
        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }

        // request service for audio focus first.
        if(!requestAudioFocus())
        {
            // Without focus the service stops itself instead of playing over another app.
            stopSelf();
        }


        return super.onStartCommand(intent, flags, startId);
    }

    private boolean requestAudioFocus()
    {
        // The manager is stored so removeAudioFocus can abandon focus with the same listener.
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
       int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN );
       return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    private boolean removeAudioFocus()
    {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);
    }



    @Override
    public void onAudioFocusChange(int focusChange) {
        switch(focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
            {
                Log.d(Constants.tag," we have gain the focus ");
                // On a fresh player init only creates an idle instance; nothing is started.
                if(mediaPlayer == null) {
                    init();
                }
                else if(wasMediaPlayerPlayingBeforeFocussLoss){
                    // Resumes only if the flag recorded that music was playing at the last
                    // transient loss, duck or ring.
                    mediaPlayer.start();
                }
                // Restores full volume after a duck, which lowered it to 0.1.
                mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS:
            {
                Log.d(Constants.tag," we have lost the focus ");
                if(isMusicPlaying())
                {
                    // Stops rather than pauses. A stopped player has to be prepared again before
                    // start can play it.
                    mediaPlayer.stop();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            {
                Log.d(Constants.tag," we have lost the focus in transient way");
                wasMediaPlayerPlayingBeforeFocussLoss = isMusicPlaying();
                if(isMusicPlaying())
                {
                    mediaPlayer.pause();
                }
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            {
                Log.d(Constants.tag," we have lost the focus in transient way and can duck");
               // Recorded as for a transient loss, so the later GAIN resumes only what was playing.
               wasMediaPlayerPlayingBeforeFocussLoss = isMusicPlaying();
               if(isMusicPlaying())
                   mediaPlayer.setVolume(0.1f,0.1f);
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(Constants.tag, "service on destroy called for musicHelper ");
       // The field is nulled after release so the static helpers see no player instead of a
       // released one.
       if(mediaPlayer != null)
        mediaPlayer.release();
        mediaPlayer = null;
        if(mediaSessionCompat != null)
            mediaSessionCompat.release();
        removeAudioFocus();
        if(phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, which happens when onCreate returned early. Catching it keeps the rest of
        // teardown from crashing the service.
        try{

            unregisterReceiver(becomingNoisyReceiver);
            unregisterReceiver(mPreviousNotif);
            unregisterReceiver(mNextNotif);
            unregisterReceiver(playPauseNotificationReceiver);
            notificationHelper.cancelCurrentNotification();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        stopSelf();



    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(Constants.tag, "service on task removed called for musicHelper ");
        // Runs the full teardown when the app's task is swiped away, not only when the system
        // destroys the service.
        onDestroy();
        super.onTaskRemoved(rootIntent);
    }

    public class LocalBinder extends Binder
    {
        public MusicMediaHelper getService()
        {
            return MusicMediaHelper.this;
        }
    }



    /**
     * The listener is told before the song changes. Any action other than previous or next counts
     * as play/pause and is only reported.
     */
    @Override
    public void playTheSongFromNotification(int songPosition,String action) {
        if(action.equals("previous"))
        {
            listener.notificationUpdateCallBack("previous");
            MusicMediaHelper.playThePreviousSongFromPlayList();
        }
        else if(action.equals("next"))
        {
            listener.notificationUpdateCallBack("next");
            MusicMediaHelper.playTheNextSongFromPlayList();
        }
        else{
            listener.notificationUpdateCallBack("playPause");
            // do nothing here, as this will be handled by the calling activity itself.

            Log.d(Constants.excessive, " play/pause triggered in music helper, but not doing anything here");
        }

    }

    public void stopTheSong()
    {
        if(mediaPlayer != null) {
            // After stop the player cannot be resumed with ResumeTheSong until it is prepared
            // again.
            mediaPlayer.stop();
        }
    }



    private void callStateListener() {
        // The phone listener is only registered if a player existed when this ran, which in
        // onCreate depends on an earlier init or play call.
        if(mediaPlayer == null)
            return;
        // get the telephony manager
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // start listening for PhoneState changes

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                switch (state) {
                    // if the phone is ringing
                    // pause the MediaPlayer
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Shares its flag with the focus handling. A ring overwrites whatever a
                        // focus loss recorded, and the idle branch reads it to decide whether to
                        // resume.
                        wasMediaPlayerPlayingBeforeFocussLoss = isMusicPlaying();
                        if (mediaPlayer != null) {
                            Log.d(Constants.tag, "ringing the phone and was music playing before ringing " + wasMediaPlayerPlayingBeforeFocussLoss);
                            PauseTheSong();
                        }
                        break;
                    case TelephonyManager.CALL_STATE_IDLE:
                        // Phone idle. Start playing.
                        Log.d(Constants.tag, "phone disconnected and was song playing " + wasMediaPlayerPlayingBeforeFocussLoss);

                        if (mediaPlayer != null) {
                            Log.d(Constants.tag, "call disconnected and was music playing before call " + wasMediaPlayerPlayingBeforeFocussLoss);

                            // Resumes only if music was playing when the phone rang; a call that
                            // arrives while paused leaves it paused.
                            if (wasMediaPlayerPlayingBeforeFocussLoss) {
                                Log.d(Constants.tag, "resume the song after call ends ");

                                ResumeTheSong();
                            }
                        }

                        break;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // Register the listener wit the telephony manager
        // Listen for changes to the device call state.
        telephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);
    }


    public static boolean isMusicPlaying()
    {
        // Returns false both when there is no player and when isPlaying throws, for example on a
        // released player.
        if(mediaPlayer == null)
            return false;
        try {
            return mediaPlayer.isPlaying();
        }
        catch (Exception e)
        {
            Log.d(Constants.tag,"isMusicPlaying message is " + e.getMessage());
            return false;
        }
    }

    public static int getMediaCurrentPosition(){
        if(mediaPlayer == null)
        {
            return 0;
        }
        try {
           // The position is in milliseconds. Errors and a missing player both report 0.
           return mediaPlayer.getCurrentPosition();
        }catch (Exception e) {
            Log.d(Constants.tag,"getcurrentposition message is " + e.getMessage());
            return 0;
        }
    }

    public static int getMediaDuration(){
        if(mediaPlayer == null)
            return 0;

        try {
            // The duration is in milliseconds. It is 0 when there is no player or the call throws.
            return mediaPlayer.getDuration();
        }
        catch (Exception e){
            Log.d(Constants.tag,"getMediaPlayerDuration message is " + e.getMessage());
            return 0;
        }
    }

}
