/*
 * Shows a grid of streamable entries, one card per item of the list it is given, with the entry's
 * title and a picture loaded by Glide from the entry's url. The adapter stores the list reference
 * passed to its constructor, so whatever that list holds at bind time is what the cards show.
 * Tapping a card opens StreamSongActivity and passes the tapped entry's title and url as the
 * extras "title" and "imgurl". Within the document, StreamFragment builds this adapter after it
 * has filled in each entry's url.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Activity.StreamSongActivity;
import com.SOLVALOR.musicplayer.Model.StreamModel;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;
import com.bumptech.glide.Glide;

import java.util.List;

public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.itemholder> {
    String title;
    String imgurl;
    /**
     * Source of every card. It is read by position in binding, counting and click handling, so it
     * must be non-null.
     */
    List<StreamModel> datalist;
    Context context;
    public StreamAdapter(List<StreamModel> datalist) {
        this.datalist = datalist;
    }
    @NonNull
    @Override
    public itemholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false);
        return new itemholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull itemholder holder, int position) {
        holder.namesongTv.setText(datalist.get(position).getTitle());
        // The placeholder shows until the picture at the entry's url loads. centerCrop fills the
        // thumbnail view and crops any overflow.
        Glide.with(holder.itemView)
                .load(datalist.get(position).getUrl())
                .centerCrop()
                .placeholder(R.drawable.ic_music_player)
                .into(holder.iv_thumbnail);
        Log.d(Constants.tag,"image url is "+datalist.get(position).getUrl());

    }

    @Override
    public int getItemCount() {
        // The item count is the list's size, so an empty list shows an empty grid.
        return datalist.size();
    }

    public class itemholder extends RecyclerView.ViewHolder {
        TextView namesongTv;
        ImageView iv_thumbnail;
        CardView cardView;
        public itemholder(@NonNull View itemView) {
            super(itemView);
            namesongTv = itemView.findViewById(R.id.albumName);
            iv_thumbnail = itemView.findViewById(R.id.albumThumbnail);
            cardView = itemView.findViewById(R.id.albumCard);
            // The listener is set once per holder, not on every bind. It looks up the current
            // adapter position at click time, so a recycled holder opens the entry it shows now.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), StreamSongActivity.class);
                    intent.putExtra("title", datalist.get(getAdapterPosition()).getTitle());
                    intent.putExtra("imgurl", datalist.get(getAdapterPosition()).getUrl());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }


}
