/*
 * Loads two lists over the network when the fragment becomes visible: stream entries and image
 * entries. Each callback stores its result in a shared field and calls combineTwoList, so the
 * merge only goes ahead once both fields hold non-empty lists. Whichever response arrives second
 * does the work. combineTwoList gives each entry the url of an image whose url contains the
 * entry's title, ignoring case. It then hides the spinner and puts a StreamAdapter on a two-column
 * grid. The callbacks touch recyclerView and progressBar, so onCreateView must already have set
 * them.
 */
package com.SOLVALOR.musicplayer.FragmentsAndAdapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.SOLVALOR.musicplayer.Model.StreamImgModel;
import com.SOLVALOR.musicplayer.Model.StreamModel;
import com.SOLVALOR.musicplayer.Network.API;
import com.SOLVALOR.musicplayer.Network.RetrofitClientInteface;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StreamFragment extends Fragment implements fragmentLifecycle {
    StreamAdapter streamAdapter;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * Both lists start empty rather than null, so the size checks in combineTwoList work before
     * either response has arrived.
     */
    List<StreamModel> list = new ArrayList<>();
    List<StreamImgModel> imageList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(Constants.tag, " onCreateView of stream fragment ");
        View view = inflater.inflate(R.layout.fragment_stream, container, false);
        recyclerView = view.findViewById(R.id.streamrecycler);
        progressBar = view.findViewById(R.id.streamprogress);
        // Two cards per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both requests are sent again each time the fragment becomes visible. Each pair of
        // successful responses rebuilds the grid.
        if (isVisibleToUser) {
            getList();
            getImages();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void getList() {
        API api = RetrofitClientInteface.getRetrofitInstance().create(API.class);
        // enqueue runs the request in the background. Retrofit on Android delivers the callback on
        // the main thread, which is why the callback may change views.
        api.getallsongs().enqueue(new Callback<List<StreamModel>>() {
            @Override
            public void onResponse(Call<List<StreamModel>> call, Response<List<StreamModel>> response) {
                if (response.isSuccessful()) {
                    list = response.body();
                    // The merge is attempted here, but nothing is shown unless the image list has
                    // already arrived.
                    combineTwoList();
                    Log.d(Constants.tagStream, " list is  " + list);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    // Once the fragment is gone there is no screen left to tell.
                    if (getContext() != null)
                        Toast.makeText(getContext(), "issue in title " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StreamModel>> call, Throwable t) {
                // On failure the spinner is hidden and the grid keeps whatever adapter it already
                // had. The toast needs the fragment still attached.
                progressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void getImages() {
        API api = RetrofitClientInteface.getRetrofitInstance().create(API.class);
        api.getallImages().enqueue(new Callback<List<StreamImgModel>>() {
            @Override
            public void onResponse(Call<List<StreamImgModel>> call, Response<List<StreamImgModel>> response) {
                if (response.isSuccessful()) {
                    imageList = response.body();
                    // This mirrors getList. If the stream list is still empty, the merge waits for
                    // that response to arrive and call combineTwoList.
                    combineTwoList();
                    Log.d(Constants.tagStream, " image list is  " + imageList);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (getContext() != null)
                        Toast.makeText(getContext(), "issue in image " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<StreamImgModel>> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Something went wrong...Please try later!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each entry's url is overwritten by every image whose url contains the entry's title, so the
     * last match in imageList wins. For example, title "Rain" matches ".../RAIN_cover.jpg" because
     * both sides are lowercased first. An entry with no match keeps the url it came with.
     */
    private void combineTwoList() {
        // If either list is empty, nothing happens and the spinner stays visible. That covers both
        // a response not yet received and a server that returned no items.
        if(list.size()!=0&&imageList.size()!=0) {
            progressBar.setVisibility(View.INVISIBLE);
            for (StreamModel stream : list) {
                Log.d(Constants.tagStream, " image is  " + stream.getTitle());
                for (StreamImgModel image : imageList) {
                    if (image.getUrl().toLowerCase().contains(stream.getTitle().toLowerCase())) {
                        Log.d(Constants.tagStream, " image is  " + image.getUrl());
                        stream.setUrl(image.getUrl());
                    }
                }
            }
            // A fresh adapter replaces any previous one instead of notifying the old one of
            // changes.
            streamAdapter = new StreamAdapter(list);
            recyclerView.setAdapter(streamAdapter);
        }
    }

    /**
     * Both callbacks only log. They do no pausing or resuming work.
     */
    @Override
    public void onPauseFragment() {
        Log.d(Constants.tag, "onPauseFragment() for stream frag");
    }

    @Override
    public void onResumeFragment() {
        Log.d(Constants.tag, "onResumeFragment() for stream frag ");
    }
}
