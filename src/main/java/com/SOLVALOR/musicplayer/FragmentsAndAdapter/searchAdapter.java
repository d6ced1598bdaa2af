/*
 * Shows search results as one list that mixes section headers, stored as Strings, with result
 * rows, stored as searchModel items. getItemViewType maps a String to 0 and a searchModel to 1.
 * onCreateViewHolder uses that type to inflate either the header layout or the song card layout. A
 * single holder class serves both layouts. Binding sets the header text, or the row's two texts
 * plus album art read from the media store by album id. A tap on a row is handed to the caller's
 * cardClickedListener together with the row's position and its isSong flag.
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

import com.SOLVALOR.musicplayer.Model.searchModel;
import com.SOLVALOR.musicplayer.R;
import com.bumptech.glide.Glide;

import java.util.Collections;
import java.util.List;

public class searchAdapter extends RecyclerView.Adapter<searchAdapter.searchViewHolder> {
    /**
     * This is a raw list because it holds both Strings and searchModel items. The empty default is
     * replaced by the list passed to the constructor.
     */
    private List searchList = Collections.emptyList();
    private cardClickedListener listener;
    Context context;
    public searchAdapter(List list, cardClickedListener listener, Context context) {
        this.searchList = list;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public searchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        searchViewHolder holder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_section_header, parent, false);
            holder = new searchViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songscard, parent, false);
            holder = new searchViewHolder(view);
        }
        return holder;
    }

    /**
     * The receiver gets the adapter position of the tapped row and whether that row is a song.
     */
    public interface cardClickedListener {
        void cardClickedDoAction(int pos, boolean isSong);
    }

    @Override
    public int getItemViewType(int position) {
        if (searchList.get(position) instanceof searchModel) {
            return 1;
        } else if (searchList.get(position) instanceof String) {
            return 0;
        }
        // Any other element type gets RecyclerView's default type 0, so it is given the header
        // layout.
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull searchViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            String header = (String) searchList.get(position);
            holder.tv_header.setText(header);
        } else {
            searchModel searchItem = (searchModel) searchList.get(position);
            holder.textView.setText(searchItem.getFirstText());
            holder.ArtName.setText(searchItem.getSecondText());
            String albumThumbnail="content://media/external/audio/albumart/"+searchItem.getAlbumId();
            Glide.with(context)
                    .load(albumThumbnail)
                    .centerCrop()
                    .placeholder(R.drawable.ic_music_player)
                    .into(holder.imageView);
            // The listener is replaced on every bind and captures the position and item from that
            // bind.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.cardClickedDoAction(position, searchItem.isSong());
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return searchList.size();
    }

    public class searchViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public ConstraintLayout cardView;
        public TextView ArtName;
        public TextView tv_header;

        /**
         * Each holder looks up the ids of both layouts. Any id the inflated layout lacks stays
         * null, so only the fields of the matching layout can be used.
         */
        public searchViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.poster);
            textView = itemView.findViewById(R.id.songText);
            ArtName = itemView.findViewById(R.id.ArtistName);
            cardView = itemView.findViewById(R.id.play);
            tv_header = itemView.findViewById(R.id.section_header);
        }
    }
}
