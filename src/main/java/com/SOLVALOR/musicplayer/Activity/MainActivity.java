/*
 * Entry screen that prepares the shared preferences, notification helper and notification channel.
 * It then gives MusicMediaHelper the application context and starts it as a service before
 * inflating its layout. A ViewPager shows the Songs and Stream fragments, with tabs titled from
 * the titles array. Page changes call onPauseFragment on the page being left and onResumeFragment
 * on the page being shown. A single always-visible menu item opens SearchActivity.
 */
package com.SOLVALOR.musicplayer.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.SOLVALOR.musicplayer.FragmentsAndAdapter.SongsFragment;
import com.SOLVALOR.musicplayer.FragmentsAndAdapter.StreamFragment;
import com.SOLVALOR.musicplayer.FragmentsAndAdapter.fragmentLifecycle;
import com.SOLVALOR.musicplayer.Notification.notificationHelper;
import com.SOLVALOR.musicplayer.R;
import com.SOLVALOR.musicplayer.utils.MusicMediaHelper;
import com.SOLVALOR.musicplayer.utils.PrefManager;
import com.google.android.material.tabs.TabLayout;

/**
 * Launcher: sets up what the other classes read, starts the music service and pages between the
 * Songs and Stream fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Index 0 is Songs and index 1 is Stream, matching titles. instantiateItem overwrites these
     * entries, so the page-change hooks always reach the fragments the pager actually shows.
     */
    private final Fragment[] pages = {new SongsFragment(), new StreamFragment()};
    private final String[] titles = {"Songs", "Stream"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything below is read by the fragments and the service, so it comes first.
        PrefManager.getInstance(getApplicationContext());
        notificationHelper.init(getApplicationContext());
        // Notification channels exist only from API 26 (O), so older versions create none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("channel1", "Music", NotificationManager.IMPORTANCE_LOW));
        }
        MusicMediaHelper.context = getApplicationContext();
        startService(new Intent(this, MusicMediaHelper.class));
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The legacy constructor keeps setUserVisibleHint calls, which the pages rely on.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            // A rebuilt screen shows the pages that were restored, so the hooks go to those.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return pages[position] = (Fragment) super.instantiateItem(container, position);
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0 because the pager opens on its first page. For example, moving from 0 to
            // 1 pauses Songs, resumes Stream, then records 1.
            int currentPage = 0;

            @Override
            public void onPageSelected(int position) {
                ((fragmentLifecycle) pages[currentPage]).onPauseFragment();
                ((fragmentLifecycle) pages[position]).onResumeFragment();
                // Recorded only after both hooks have run, so the next change pauses this page.
                // Both pages must implement fragmentLifecycle, or the casts throw.
                currentPage = position;
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With its intent set, the item starts SearchActivity by default when it is selected,
        // since no onOptionsItemSelected handles it.
        menu.add("Search").setIntent(new Intent(this, SearchActivity.class))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Returning true makes the menu show.
        return true;
    }
}
