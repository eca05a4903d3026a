package com.fenremex.pewpew;

import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Hosts three pages: 0 is the pew button, 1 is settings, 2 is about. One SoundState is created
 * here and handed to the pew and settings pages.
 */
public class MainActivity extends AppCompatActivity {

    private SoundState mSoundState;

    /**
     * The {@link androidx.viewpager.widget.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link androidx.fragment.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion listener is empty. Ad requests in the fragments do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mSoundState = new SoundState();

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While this activity is in front, the volume keys adjust the music stream the pew sounds
        // play on, not the ringer.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
        // Back steps one page to the left. Only page 0 hands it on and leaves the activity.
        if (this.mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            this.mViewPager.setCurrentItem(this.mViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Any position other than 1 or 2 falls through to the pew page. The pager only asks for 0
         * to 2, because getCount returns 3.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 1:

                    final SettingsFragment settingsFragment = SettingsFragment.newInstance(position, mSoundState);
                    // Listeners are set on the new instance only, not in its arguments. A fragment
                    // the system restores on its own comes back without one, which is why the
                    // click handlers check for null.
                    settingsFragment.setOnChangePageButtonPressedListener(new SettingsFragment.Listener() {
                        @Override
                        public void onChangePageButtonPressed() {
                            mViewPager.setCurrentItem(0);
                        }
                    });
                    return settingsFragment;

                case 2:
                    return AboutFragment.newInstance(position);
            }

            // The pew page's arrow moves to settings (page 1). The settings listener above moves
            // back to page 0.
            final PewButtonFragment pewButtonFragment = PewButtonFragment.newInstance(position, mSoundState);
            pewButtonFragment.setOnChangePageButtonPressedListener(new PewButtonFragment.Listener() {
                @Override
                public void onChangePageButtonPressed() {
                    mViewPager.setCurrentItem(1);
                }
            });

            return pewButtonFragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }
    }
}
