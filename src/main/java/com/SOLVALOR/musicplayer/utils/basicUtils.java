/*
 * Static, stateless helpers for song lists: duration formatting, converting streaming entries to
 * SongsModel records, comparing two lists by url order, and supplying a bitmap.
 */
package com.SOLVALOR.musicplayer.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.SOLVALOR.musicplayer.Model.SongsModel;
import com.SOLVALOR.musicplayer.Model.StreamingSongListModel;
import com.SOLVALOR.musicplayer.R;

import java.util.ArrayList;

public class basicUtils {
    // convert milliseconds to minutes and seconds
    public static String millisecondsToTime(long milliseconds) {
        // Integer division drops leftover milliseconds, and minutes are not wrapped into hours:
        // 3725000 ms gives 62 minutes and 5 seconds, shown as 62:05.
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        String second_string = Long.toString(seconds % 60);
        // For non-negative input seconds % 60 has one or two digits; a single digit gets a leading
        // zero, so 125000 ms gives 2:05.
        second_string = second_string.length() >= 2 ? second_string.substring(0, 2)
                : '0' + second_string;
        return minutes + ":" + second_string;
    }


    //convert a StreamingSongListModel list to a SongsModel list
    public static ArrayList<SongsModel> StreamingModelListToSongModelsList(ArrayList<StreamingSongListModel> streamingList) {
        ArrayList<SongsModel> tempSongsList = new ArrayList<>();
        for (StreamingSongListModel streamingSong : streamingList) {
            // Streaming entries give only title and url, so artist is fixed to unknown and album
            // id to 0.
            tempSongsList.add(new SongsModel(streamingSong.getTitle(), "unknown", streamingSong.getUrl(), 0));
        }
        return tempSongsList;
    }

    //compare two song lists by size and song urls
    public static boolean compareTwoSongList(ArrayList<SongsModel> firstList, ArrayList<SongsModel> secondList) {
        if (firstList.size() != secondList.size()) {
            return false;
        } else {
            for (int i = 0; i < firstList.size(); i++) {
                // Order matters: equal urls at different positions fail, and TextUtils.equals
                // counts two null urls as equal.
                if (!TextUtils.equals(firstList.get(i).getUrl(), secondList.get(i).getUrl())) {
                    return false;
                }
            }
            return true;
        }
    }


    // returns the default app image; the url is not used
    public static Bitmap getTheBitMapFromUrl(Context context, String url) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_music_player);

    }

}
