/*
 * Main page with a banner ad, a button that plays the current sound and an arrow button that asks
 * the host to switch pages. The SoundState arrives as a Parcelable in the argument bundle. The
 * sound is read from it on every press, so it always plays whatever current sound this instance
 * holds. The host registers a Listener after creation, and arrow clicks are ignored while none is
 * set.
 */
package com.fenremex.pewpew;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PewButtonFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SOUND_STATE = "sound_state";

    /**
     * Filled from the arguments in onCreateView. The touch handler dereferences it, so it must be
     * set before any press.
     */
    private SoundState mSoundState;

    // Listener field
    private Listener mListener;

    /**
     * Returns a new instance of this fragment for the given section
     * number and sound state.
     */
    public static PewButtonFragment newInstance(int sectionNumber, SoundState soundState) {
        PewButtonFragment fragment = new PewButtonFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        // SoundState has to be Parcelable to travel in the bundle.
        args.putParcelable(ARG_SOUND_STATE, soundState);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnChangePageButtonPressedListener(final Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);

        // Runs before initPewButton so mSoundState is ready for the first touch.
        initSoundState();
        initAds(rootView);
        initPewButton(rootView);
        initChangePageButton(rootView);

        return rootView;
    }

    private void initSoundState() {
        mSoundState = getArguments().getParcelable(ARG_SOUND_STATE);
    }

    private void initAds(View rootView) {
        AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Sets an onTouchListener responsible for playing the selected sound.
     * We only want the sound to play once (on the ACTION_DOWN), so the action that should be
     * returned should be ACTION_DOWN only.
     */
    private void initPewButton(View rootView) {
        final ImageButton pewButton = rootView.findViewById(R.id.pewpew_button);
        // Turns off the default click sound so only the chosen pew is heard.
        pewButton.setSoundEffectsEnabled(false);
        pewButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN plays, so holding or moving a finger never replays the sound.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    SoundPlayer.playSound(v.getContext(), mSoundState.getCurrentSound());
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });
    }

    private void initChangePageButton(View rootView) {
        final ImageButton changePageButton = rootView.findViewById(R.id.right_arrow_button);
        changePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host sets the listener after newInstance. Until it does, clicks do nothing.
                if (mListener != null) {
                    mListener.onChangePageButtonPressed();
                }
            }
        });
    }

    public interface Listener {
        void onChangePageButtonPressed();
    }
}
