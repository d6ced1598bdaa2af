/*
 * Binds songscard rows to a list of SongsModel held by reference, so getItemCount always reads the
 * list's current size. Each bind sets the song and artist text. It loads the row's art with Glide
 * from the media-store album-art uri built from the song's album id, with a placeholder. It also
 * hangs a click listener on the row's "play" layout that forwards to the OnItemclick listener.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Song rows over the caller's own list, so a list filled later shows after notifyDataSetChanged.
 * A tap on a row goes to the OnItemclick listener.
 */
public class SongAdapter extends RecyclerView.Adapter<SongAdapter.songViewHolder> {
    private ArrayList<SongsModel> songsList;
    /**
     * setOnItemclickListener must run before any row is tapped, because onClick calls the listener
     * directly.
     */
    private OnItemclick listener;
    Context context;

    public SongAdapter(ArrayList<SongsModel> songsList, Context context) {
        this.songsList = songsList;
        this.context = context;
    }

    public interface OnItemclick {
        void onItemclik(ConstraintLayout row, SongsModel model, View view, int position);
    }

    public void setOnItemclickListener(OnItemclick listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public songViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songscard, parent, false);
        return new songViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull songViewHolder holder, int position) {
        // This is the position RecyclerView asks for, always below getItemCount.
        SongsModel model = songsList.get(position);
        holder.songText.setText(model.getSong());
        holder.ArtistName.setText(model.getArtist());
        Glide.with(context)
                .load("content://media/external/audio/albumart/" + model.getAlbum_id())
                .centerCrop()
                .placeholder(R.drawable.ic_music_player)
                .into(holder.poster);
        // A new listener is set on each bind, replacing the one a recycled view carried for its
        // previous song.
        holder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so it reflects any moves since
                // binding. The row argument is the play layout itself.
                listener.onItemclik(holder.play, model, view, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return songsList.size();
    }

    /**
     * Looks up its four views once per inflated row, so binds only set their contents.
     */
    public class songViewHolder extends RecyclerView.ViewHolder {
        ImageView poster;
        TextView songText;
        TextView ArtistName;
        ConstraintLayout play;

        public songViewHolder(@NonNull View itemView) {
            super(itemView);
            poster = itemView.findViewById(R.id.poster);
            songText = itemView.findViewById(R.id.songText);
            ArtistName = itemView.findViewById(R.id.ArtistName);
            play = itemView.findViewById(R.id.play);
        }
    }
}
