/*
 * Lists the device's music library and drives a bottom-sheet player for whatever MusicMediaHelper
 * is playing. On view creation it asks for storage and phone-state permission through Dexter,
 * loads MediaStore music rows into allSongsList and binds them to SongAdapter. Tapping a row makes
 * that list the helper's playlist if it differs, then plays the tapped index. The fragment
 * registers itself as the helper's listener and answers its prepared, completion, error and
 * notification-button callbacks. Each answer syncs two play/pause toggles (checked means paused),
 * a rotating disc animation, a seek bar polled once a second, and the media notification.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Notification.notificationHelper;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.PrefManager;
import com.SOLVALOR.musicplayer.utils.basicUtils;
import com.SOLVALOR.musicplayer.utils.musicOnStartListener;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.SOLVALOR.musicplayer.utils.Constants.excessive;
import static com.SOLVALOR.musicplayer.utils.Constants.intentFlagNext;
import static com.SOLVALOR.musicplayer.utils.Constants.intentFlagPlayPause;
import static com.SOLVALOR.musicplayer.utils.Constants.intentFlagPrevious;
import static com.SOLVALOR.musicplayer.utils.Constants.tag;

/**
 * Acts both as the player's callback receiver and as a fragmentLifecycle receiver, whose
 * onResumeFragment redraws the player from the helper's current song.
 */
public class SongsFragment extends Fragment implements musicOnStartListener, fragmentLifecycle {

    public SongsFragment() {
    }

    /**
     * Filled only by getTheAllSongs. The adapter and the helper's playlist receive this same
     * instance, so it is mutated in place and never reassigned, and notifyDataSetChanged shows its
     * new contents.
     */
    private ArrayList<SongsModel> allSongsList = new ArrayList<>();
    SongAdapter adapter;
    /**
     * Set once storage access is confirmed and never reset here. It is static, so it outlives this
     * instance.
     */
    static boolean isPermissionGranted;
    private RecyclerView recyclerView;
    private ImageButton btnPreviousSong;
    private ImageButton btnNextSong;
    private ConstraintLayout bottomSheet;
    private ConstraintLayout cardheader;
    private CardView myCardView;
    ToggleButton tbUpDown;
    /**
     * Mirrors the up/down toggle, true while the sheet has been asked to expand.
     */
    public static boolean bottomSheetOpened = false;
    /**
     * Assigned in onCreateView and replaced each time the view is recreated. The header click
     * listener reads it lazily, so the assignment happening after that listener is registered is
     * fine.
     */
    public static BottomSheetBehavior bottomSheetBehavior;

    //bar's stuff
    private Handler handler;
    /**
     * Reposted every 1000 ms by changeSeekbar while music plays.
     */
    private Runnable runnable;
    private SeekBar seekBar;
    private ToggleButton repeat;
    private TextView progressTv;
    private TextView durationTv;
    private TextView nameTv;
    private TextView ArtistnameTv;
    /**
     * Small play/pause toggle in the sheet header. It is hidden while the sheet is expanded.
     */
    private ToggleButton songPlayPauseBtn;
    /**
     * Large play/pause toggle in the expanded sheet. toogleButtonClicked keeps it in step with the
     * header toggle.
     */
    private ToggleButton songPlayPauseBtnFooter;
    //bar's stuff end

    //rotating disc:
    ObjectAnimator animation;
    private ImageView disc;
    //rotating disc end

    private NotificationManagerCompat notificationManager;
    private MediaSessionCompat mediaSessionCompat;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private static boolean isNotificationUsed;

    private int notificationPlayStateIcon = R.drawable.ic_pause_black_24dp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(tag, " song frag oncreate ");
        notificationManager = notificationHelper.getNotificationManager();
        builder = notificationHelper.getBuilder();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(tag," onResume called ");
        // Takes the player's callbacks back from a screen that replaced them, such as Now Playing.
        MusicMediaHelper.attachAListener(this);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(tag, " onCreateView of song fragment ");
        View v = inflater.inflate(R.layout.fragment_songs, container, false);
        disc = v.findViewById(R.id.imagecenter);
        // One full turn (0 to 360 degrees) every 10000 ms, repeated forever at constant speed
        // because of the linear interpolator.
        animation = ObjectAnimator.ofFloat(disc, View.ROTATION, 0f, 360f);
        animation.setDuration(10000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        try {
            // Resumes spinning when the view is rebuilt while a song is already playing. Any
            // exception from querying the helper is only logged, so view creation carries on.
            if (MusicMediaHelper.isMusicPlaying())
                animation.start();
        }catch (Exception e ){
            Log.d(tag,"some error "+e.getMessage());
        }

        repeat = v.findViewById(R.id.repeattoggle);
        btnNextSong = v.findViewById(R.id.btn_next);
        btnPreviousSong = v.findViewById(R.id.btn_prev);
        cardheader = v.findViewById(R.id.card_header);
        recyclerView = v.findViewById(R.id.SongsRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Built before addPermission, because the permission listener may call
        // notifyDataSetChanged on it and attach it to the RecyclerView.
        adapter = new SongAdapter(allSongsList, getContext());
        addPermission();

        seekBar = v.findViewById(R.id.songSeek);
        handler = new Handler();
        progressTv = v.findViewById(R.id.progresstv);
        durationTv = v.findViewById(R.id.durationtv);
        nameTv = v.findViewById(R.id.songName);
        ArtistnameTv = v.findViewById(R.id.ArtistName);

        bottomSheet = v.findViewById(R.id.bottomSheet);
        tbUpDown = v.findViewById(R.id.toggleButton);
        songPlayPauseBtn = v.findViewById(R.id.btn_play_head);
        songPlayPauseBtnFooter = v.findViewById(R.id.btn_play_big);
        myCardView = v.findViewById(R.id.myCardView);
        // consumes clicks so they don't reach the views below the sheet
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Log.d(tag, " setting btn in songfrag as "+MusicMediaHelper.isMusicPlaying());
        // Both toggles feed toogleButtonClicked, which sets the other toggle to the same value.
        // CompoundButton only notifies on an actual change, so the echo stops after one hop.
        songPlayPauseBtnFooter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                toogleButtonClicked(isChecked);
            }
        });
        if (songPlayPauseBtn.isChecked()) {
            animation.start();
        }
        songPlayPauseBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                toogleButtonClicked(isChecked);
            }
        });
        cardheader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Only requests the state. tbUpDown is then checked by the sheet callback below.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // When the sheet is dragged, the callback below calls setChecked, which re-enters this
        // listener. It then requests the state the sheet has already reached and keeps
        // bottomSheetOpened in step.
        tbUpDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    bottomSheetOpened = true;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }else{
                    bottomSheetOpened = false;
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        // The header play button is hidden while expanded, leaving the large
                        // footer button as the visible control.
                        songPlayPauseBtn.setVisibility(View.INVISIBLE);
                        tbUpDown.setChecked(true);
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        tbUpDown.setChecked(false);
                        songPlayPauseBtn.setVisibility(View.VISIBLE);
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HALF_EXPANDED:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float slideOffset) {

            }
        });


        btnNextSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicMediaHelper.playTheNextSongFromPlayList();
            }
        });
        btnPreviousSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicMediaHelper.playThePreviousSongFromPlayList();
            }
        });
        adapter.setOnItemclickListener(new SongAdapter.OnItemclick() {
            @Override
            public void onItemclik(ConstraintLayout row, SongsModel model, View view, int position) {
                // The playlist is replaced only when its contents differ from this list. That way
                // repeated taps in the same list keep the helper's existing playlist and its index
                // numbering.
                if (!basicUtils.compareTwoSongList(allSongsList,MusicMediaHelper.currentPlaylist)){
                    Log.d(tag,"setting a new playlist ");
                    MusicMediaHelper.setPlayList(allSongsList,false);
                }
                // The sheet may have been made invisible by getTheLastSong when no song had been
                // saved.
                bottomSheet.setVisibility(View.VISIBLE);
                // The position indexes allSongsList, which now matches the helper's playlist.
                playTheSong(position);
                }


        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The programmatic setProgress calls in changeSeekbar report
                // fromUser as false, so the polling never seeks.
                if (fromUser)
                    MusicMediaHelper.seekSongToPosition(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

           }
       });
        // Loads the last saved song into the helper before the view is filled from it.
        getTheLastSong();
        Log.d(tag, " song frag on activitycreated called ");
        getTheLastSong();
        Log.d(tag, " song frag on activitycreated called ");
        // Fills the title, artist, duration, artwork and disc state from the helper's current
        // song.
        updateTheViewAsPerCurrentSong();

        // Registers for player callbacks. onResume registers again after another screen has taken
        // them.
        MusicMediaHelper.attachAListener(this);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Detaching and re-attaching destroys and recreates this fragment's view, so onCreateView
        // runs again. That repeats the permission check, the restore of the last song and the view
        // refresh.
        if (isVisibleToUser) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
            Log.i("IsRefresh", "Yes");
        }
    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d(tag, " song frag onViewCreated called ");
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Footer toggle checked means paused, so it is set to the opposite of isMusicPlaying. With no
     * current song the method returns after that, leaving the labels as they were.
     */
    private void updateTheViewAsPerCurrentSong() {
        if (MusicMediaHelper.isMusicPlaying()) songPlayPauseBtnFooter.setChecked(false);
        else songPlayPauseBtnFooter.setChecked(true);
        SongsModel songsModel = MusicMediaHelper.getCurrentSong();
        if(songsModel == null)
            return;
        Log.d(tag, "song frag on activitycreated current song is " + songsModel.getSong());
        Log.d(tag, "update view as per current song called ");

        Log.d(tag, "song frag on activitycreated current song is " + songsModel.getSong());
        durationTv.setText(basicUtils.millisecondsToTime(MusicMediaHelper.getMediaDuration()));
        seekBar.setMax(MusicMediaHelper.getMediaDuration());
        nameTv.setText(songsModel.getSong());
        ArtistnameTv.setText(songsModel.getArtist());
        if(MusicMediaHelper.areWestreaming){
            Glide.with(getContext()).load(MusicMediaHelper.streamSongArtWorkUrl).centerCrop().placeholder(R.drawable.ic_music_player).into(disc);
        }else {
            Glide.with(getContext()).load("content://media/external/audio/albumart/" + songsModel.getAlbum_id()).centerCrop().placeholder(R.drawable.ic_cd).into(disc);
        }
        Log.d(tag,"music is playing :"+MusicMediaHelper.isMusicPlaying());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // pause/resume keep the disc angle on api 19+
            if(MusicMediaHelper.isMusicPlaying())
                animation.resume();
            else
                animation.pause();

        }else {
            // ObjectAnimator has no pause or resume before API 19, so the disc restarts from 0
            // degrees on play and stops on pause.
            if (MusicMediaHelper.isMusicPlaying())
                animation.start();
            else
                animation.cancel();
        }
    }

    /**
     * A saved url of length 0 or 1 counts as no saved song, and the sheet is hidden. Otherwise the
     * saved model becomes the helper's current song. getLastSavedModel must return a model whose
     * url is non-null.
     */
    private void getTheLastSong() {
        SongsModel songsModel = PrefManager.getInstance().getLastSavedModel();
        if (songsModel.getUrl().length() <= 1) {
            bottomSheet.setVisibility(View.INVISIBLE);
            return;
        }
        MusicMediaHelper.SetTheLastSong(songsModel);
    }

    private void playTheSong(int position) {
        MusicMediaHelper.playTheSongFromThePlayList(position,true);
    }

    private void addPermission() {

        // The listener runs once the request resolves. The list loads or rebinds only when storage
        // access was granted.
        Dexter.withActivity(getActivity())
                .withPermissions(

                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Grant is checked on storage alone, so a refused phone-state permission
                        // does not stop the list loading.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            return;
                        isPermissionGranted = true;
                        // The list survives view recreation as a field. A non-empty list is
                        // therefore only rebound to the new RecyclerView rather than queried
                        // again.
                        if (allSongsList.size() <= 0) {
                            getTheAllSongs();
                        } else {
                            adapter.notifyDataSetChanged();
                            recyclerView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Shows why access is needed, then continues the request so the system
                        // prompt still appears.
                        Snackbar.make(getView(), "Kindly grant permission to access the audio file", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        token.continuePermissionRequest();
                    }
                }).check();

    }

    private void getTheAllSongs() {

        // Cleared first, so a repeated load replaces the rows rather than duplicating them.
        allSongsList.clear();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContext().getContentResolver().query(uri, null,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, null);
        while (cursor.moveToNext()) {
            @SuppressLint("Range") String songname = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
            @SuppressLint("Range") String artistName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
            // DATA is a file path. getThumbnail later opens it as a File when the url does not
            // contain "http".
            String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
            long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
            Log.d(tag, "getting data ...... url is" + url);
            allSongsList.add(new SongsModel(songname, artistName, url, id));
        }
        cursor.close();
        // With no songs found the RecyclerView gets no adapter and stays empty.
        if (allSongsList.size() > 0) {
            adapter.notifyDataSetChanged();
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(tag, " fragment destroyed ");


    }

    //notification start:
    private void sendOnChannel1(String title, String message) {
        // Passes 0 as the first argument, as changeNotification does, together with the three
        // action flags. Notification buttons then come back through notificationUpdateCallBack.
        Bitmap bitmap = getThumbnail(MusicMediaHelper.getCurrentSong());
        notificationHelper.createNotificationAndShow(0, getContext(), title, message, bitmap, intentFlagPrevious, intentFlagPlayPause, intentFlagNext);
    }

    /**
     * Tried in this order: an empty url or one containing "http" uses the streaming artwork URL;
     * otherwise the file's embedded picture; otherwise the app's music icon. The model must be
     * non-null, since its url is read first.
     */
    private Bitmap getThumbnail(SongsModel model) {
        Log.d(tag + "bitmap", " the songModel is " + model);
        if (model.getUrl().length() == 0) {
            Log.d(tag + "bitmap", " the songModel is null ");
            return basicUtils.getTheBitMapFromUrl(getContext(), MusicMediaHelper.streamSongArtWorkUrl);
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if (model.getUrl().contains("http"))
            return basicUtils.getTheBitMapFromUrl(getContext(), MusicMediaHelper.streamSongArtWorkUrl);
        mediaMetadataRetriever.setDataSource(getContext(), Uri.fromFile(new File(model.getUrl())));
        byte[] art = mediaMetadataRetriever.getEmbeddedPicture();
        try {
            // release() is wrapped because it declares IOException on newer API levels. A failure
            // there is ignored, as the picture bytes are already read.
            mediaMetadataRetriever.release();
        } catch (IOException ignored) {
        }
        Bitmap bitmap = null;
        if (art != null)
            bitmap = BitmapFactory.decodeByteArray(art, 0, art.length, options);
        else
            return BitmapFactory.decodeResource(MusicMediaHelper.context.getResources(), R.drawable.ic_music_player);
        return bitmap;
    }
    //notification end:
    //seekbar seek start:
    public void changeSeekbar() {

        try {
            seekBar.setProgress(MusicMediaHelper.getMediaCurrentPosition());
            progressTv.setText(basicUtils.millisecondsToTime(MusicMediaHelper.getMediaCurrentPosition()));

            if (MusicMediaHelper.isMusicPlaying()) {
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        changeSeekbar();

                    }
                };
                handler.postDelayed(runnable, 1000);
            }
        } catch (Exception e) {

        }
    }
    //seekbar seek end

    private void toogleButtonClicked(boolean isChecked) {
        // Does nothing until the helper has a MediaPlayer, for example before any song is loaded.
        if (MusicMediaHelper.getMediaPlayer() == null)
            return;
        // Checked means pause. Both toggles are set first so the pair stays consistent, then the
        // disc stops and the helper pauses.
        if (isChecked) {
            Log.d(tag, " pausing the song and setting checked as true");
            songPlayPauseBtn.setChecked(true);
            songPlayPauseBtnFooter.setChecked(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animation.pause();
            }else animation.cancel();
            MusicMediaHelper.PauseTheSong();
            MusicMediaHelper.isCurrentlyPlayed = false;

            // The notification is rebuilt after isCurrentlyPlayed changes, so changeNotification
            // shows the right play/pause icon.
            sendOnChannel1(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());
            changeNotification();
            // A single refresh. The bar does not keep polling, because music is no longer playing.
            changeSeekbar();
        } else {
            // Marked as playing before the notification is built, so it shows the pause action.
            MusicMediaHelper.isCurrentlyPlayed = true;
            sendOnChannel1(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());
            changeNotification();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animation.resume();
            }else animation.start();
            songPlayPauseBtn.setChecked(false);
            songPlayPauseBtnFooter.setChecked(false);
            changeSeekbar();
            MusicMediaHelper.ResumeTheSong();
        }
        // Both paths refresh the duration and bar range, which matter when the current song has
        // changed.
        durationTv.setText(basicUtils.millisecondsToTime(MusicMediaHelper.getMediaDuration()));
        seekBar.setMax(MusicMediaHelper.getMediaDuration());
    }

    private void changeNotification() {
        Log.d(tag, " we have currently played as " + MusicMediaHelper.isCurrentlyPlayed);
        notificationHelper.playPauseToggleNotification(0, getContext(), MusicMediaHelper.isCurrentlyPlayed, intentFlagPrevious, intentFlagPlayPause, intentFlagNext);
    }

    /**
     * Screen density in dots per inch, read from the activity's default display. Needs an attached
     * activity.
     */
    private float getDensityDpi() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.densityDpi;
    }


    //methods from interfaces
    @Override
    public void OnMusicPreparedCallBack(MediaPlayer mp) {
        // Runs when a newly loaded song is ready. start() restarts the disc from 0 degrees, and
        // the one-second seek loop is started.
        SongsModel model = MusicMediaHelper.getCurrentSong();
        sendOnChannel1(model.getSong(), model.getArtist());
        isNotificationUsed = true;
        changeSeekbar();
        animation.start();
        MusicMediaHelper.isCurrentlyPlayed = true;
        // Unchecking a toggle that was checked fires its listener, which runs the resume path of
        // toogleButtonClicked.
        songPlayPauseBtn.setChecked(false);
        songPlayPauseBtnFooter.setChecked(false);
        // The view refresh needs a context for Glide, so it is skipped while the fragment is
        // detached.
        if(getActivity()!=null) {
            updateTheViewAsPerCurrentSong();
        }
    }

    @Override
    public void OnMusicCompletionCallBack(MediaPlayer mp) {

        // With repeat on, the same index is played again. Otherwise playback advances through the
        // playlist.
        if (repeat.isChecked()) {
            MusicMediaHelper.playTheSongFromThePlayList(MusicMediaHelper.currentSongIndex,true);
        } else {
            MusicMediaHelper.playTheNextSongFromPlayList();
        }


    }

    @Override
    public void onMusicLoadFailedCallBack() {
        // Needs an attached view, since getView supplies the Snackbar's anchor.
        Snackbar.make(getView(), "Something went wrong", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void OnMusicLoadError(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void NoPlayList() {
        // The notification's buttons also work after the screen is closed, with no context left.
        if (getContext() != null)
            Toast.makeText(getContext(),"Please select a playlist",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void notificationUpdateCallBack(String message) {

        // Only play/pause is handled here. Any message other than "previous" or "next" counts as
        // play/pause.
        if (message.equals("previous")) {
            Log.d(tag, " previous triggered in Song Frag but not doing anything here");
        } else if (message.equals("next")) {
            Log.d(tag, " next triggered in Song frag but not doing anything here");
        } else {
            Log.d(excessive," play/pause triggered in Song frag");
            // The action is chosen from isCurrentlyPlayed: if playing, pause; otherwise resume.
            if (MusicMediaHelper.isCurrentlyPlayed) {
                Log.d(excessive," stopping the song frag");
                MusicMediaHelper.isCurrentlyPlayed = false;
                changeNotification();
                MusicMediaHelper.PauseTheSong();
                // With no context the notification is rebuilt directly. With a view, checking the
                // toggles fires toogleButtonClicked, which pauses again and rebuilds the
                // notification itself.
                if (getContext()==null) {
                   sendOnChannel1(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());
                   changeNotification();
                } else {
                    songPlayPauseBtnFooter.setChecked(true);
                    songPlayPauseBtn.setChecked(true);
                    }
            } else {
                Log.d(excessive," playing the song frag");
                MusicMediaHelper.isCurrentlyPlayed = true;
                MusicMediaHelper.ResumeTheSong();
                // Same split for resuming. Unchecking the toggles runs the resume path of
                // toogleButtonClicked.
                if (getContext()==null) {
                    sendOnChannel1(MusicMediaHelper.getCurrentSong().getSong(), MusicMediaHelper.getCurrentSong().getArtist());
                    changeNotification();
                } else {
                    songPlayPauseBtnFooter.setChecked(false);
                    songPlayPauseBtn.setChecked(false);
                    }
                }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //methods from fragment lifecycle:
    @Override
    public void onPauseFragment() {
        // Nothing is stopped when the page loses focus. The seek loop ends on its own once
        // playback stops.
        Log.d(tag, "onPauseFragment() for song frag");

    }

    @Override
    public void onResumeFragment() {

        Log.d(tag, "onResumeFragment() for songfrag ");
        // Redraws from the helper's state, which may have changed while another page was shown.
        updateTheViewAsPerCurrentSong();
    }
}
