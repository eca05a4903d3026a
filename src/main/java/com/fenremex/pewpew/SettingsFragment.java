/*
 * Settings page where the user picks which pew plays, or records their own by holding down a
 * circular area. A touch down checks permissions, starts a RecordingHelper, vibrates and starts a
 * three-second CircleAngleAnimation. Lifting the finger, a cancelled touch and the end of the
 * animation all lead to stopRecording, and the mIsRecording flag lets its body run only once per
 * recording. Radio button clicks store the chosen key in the SoundState from the arguments and
 * play a preview. If permissions are missing, the touch sends a request instead of recording.
 */
package com.fenremex.pewpew;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

public class SettingsFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_SOUND_STATE = "sound_state";

    /**
     * Request code that onRequestPermissionsResult matches to recognize this fragment's own
     * request.
     */
    private static final int REQUEST_PERMISSIONS = 200;

    /**
     * The order matters: onRequestPermissionsResult reads grantResults by index as read, write,
     * record.
     */
    private static String[] PERMISSIONS  = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    // Listener field
    private Listener mListener;

    /**
     * Blocks a second start while recording. It also makes stopRecording run once even though both
     * the touch release and the animation end call it.
     */
    private boolean mIsRecording;

    /**
     * These three flags are set only from a permission result and are read only to decide on the
     * denial toast. checkPermissions asks the system directly instead.
     */
    private boolean permissionToRecordAccepted = false;
    private boolean permissionToWriteAccepted = false;
    private boolean permissionToReadAccepted = false;

    private RecordingHelper mRecordingHelper;

    private Button mStartRecordingButton;

    private SoundState mSoundState;

    /**
     * Returns a new instance of this fragment for the given section
     * number and sound state.
     */
    public static SettingsFragment newInstance(int sectionNumber, SoundState soundState) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putParcelable(ARG_SOUND_STATE, soundState);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnChangePageButtonPressedListener(final Listener listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        mRecordingHelper = new RecordingHelper();

        initSoundState();
        initAds(rootView);
        initRadioButtonGroup(rootView);
        initCircleView(rootView);
        initChangePageButton(rootView);

        return rootView;
    }

    private void initCircleView(View rootView) {
        final FrameLayout circleFrame = rootView.findViewById(R.id.recording_frame_layout);
        final Circle circleView = rootView.findViewById(R.id.recording_circle);

        // One animation is reused for every recording. Sweeping 0 to 360 over 3000 ms caps each
        // recording at three seconds.
        final CircleAngleAnimation circleAngleAnimation = new CircleAngleAnimation(circleView, 0, 360);

        circleAngleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reaching the full circle ends the recording even while the finger is still down.
                // The later ACTION_UP finds mIsRecording false and returns early.
                stopRecording(circleView);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        circleFrame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording(circleView, circleAngleAnimation);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopRecording(circleView);
                        break;
                }
                // Returning true consumes the gesture so the frame keeps getting later events.
                // Otherwise ACTION_UP and ACTION_CANCEL would not reach this listener after the
                // down.
                return true;
        }
    });
}

    private void initChangePageButton(View rootView) {
        final ImageButton changePageButton = rootView.findViewById(R.id.left_arrow_button);
        changePageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onChangePageButtonPressed();
                }
            }
        });
    }

    private void initSoundState() {
        mSoundState = getArguments().getParcelable(ARG_SOUND_STATE);
    }

    private void initAds(View rootView) {
        final AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void initRadioButtonGroup(View rootView) {
        final RadioGroup radioGroup = rootView.findViewById(R.id.radio_button_group);
        radioGroup.setSoundEffectsEnabled(false);

        final RadioButton laserPewRadioButton = rootView.findViewById(R.id.laser_pew);
        final RadioButton boyPewRadioButton = rootView.findViewById(R.id.boy_pew);
        final RadioButton girlPew1RadioButton = rootView.findViewById(R.id.girl_pew_1);
        final RadioButton girlPew2RadioButton = rootView.findViewById(R.id.girl_pew_2);
        final RadioButton girlPew3RadioButton = rootView.findViewById(R.id.girl_pew_3);
        final RadioButton selfRecordRadioButton = rootView.findViewById(R.id.self_record);

        laserPewRadioButton.setOnClickListener(this);
        boyPewRadioButton.setOnClickListener(this);
        girlPew1RadioButton.setOnClickListener(this);
        girlPew2RadioButton.setOnClickListener(this);
        girlPew3RadioButton.setOnClickListener(this);
        selfRecordRadioButton.setOnClickListener(this);
    }

    private void startRecording(Circle circleView, CircleAngleAnimation circleAngleAnimation) {
        // The permission check comes before the flag, so a refused attempt leaves mIsRecording
        // false. The user must press again after granting.
        if (!checkPermissions()) {
            return;
        }

        if (mIsRecording) {
            return;
        }

        // Set before the recorder starts and reset if it fails, so the next press can try again.
        mIsRecording = true;

        try {
            mRecordingHelper.startRecording();
        } catch (IOException e) {
            e.printStackTrace();
            mIsRecording = false;
            return;
        }

        // Vibration and the animation follow only after the recorder has actually started.
        vibrateShort();

        circleView.startRecordingAnimation(circleAngleAnimation);
    }

    private void stopRecording(Circle circleView) {
        if (!mIsRecording) {
            return;
        }
        // Cleared before stopping, so the second caller, whether the animation end or the touch
        // release, returns at the check above.
        mIsRecording = false;

        final boolean saved = mRecordingHelper.stopRecording();

        vibrateShort();

        circleView.resetToIdle();
        // The toast shows only when the helper reports a clean stop. A recording rejected by
        // MediaRecorder.stop, such as one released right after it started, shows nothing.
        if (saved) {
            showToast("Recording saved!");
        }
    }

    private boolean checkPermissions() {
        // Recording writes to external storage, so both permissions are needed.
        if (hasWritePermission() && hasRecordPermission()) {
            return true;
        }

        // No explanation needed, we can request the permission.
        requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
        // Also returns false while the permission dialog is still open, so this press does not
        // record.
        return false;
    }

    private boolean hasWritePermission() {
        return ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasRecordPermission() {
        return ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request delivers no results.
        if (requestCode == REQUEST_PERMISSIONS && grantResults.length >= 3) {
            // The indices follow the order of the PERMISSIONS array.
            permissionToReadAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            permissionToWriteAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
            permissionToRecordAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
        }
        // With fewer than three results the flags keep their old values. On a first request they
        // are all false, so the toast still shows.
        if (!permissionToRecordAccepted || !permissionToWriteAccepted || !permissionToReadAccepted) {
            showToast("Please grant permissions to record your pewpew!");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View view) {
        // Each radio id maps to one SoundConstants key, and any other id is ignored.
        switch(view.getId()) {
            case R.id.boy_pew:
                newPewClicked(view.getContext(), SoundConstants.BOY_PEW);
                break;
            case R.id.girl_pew_1:
                newPewClicked(view.getContext(), SoundConstants.GIRL_PEW_1);
                break;
            case R.id.girl_pew_2:
                newPewClicked(view.getContext(), SoundConstants.GIRL_PEW_2);
                break;
            case R.id.girl_pew_3:
                newPewClicked(view.getContext(), SoundConstants.GIRL_PEW_3);
                break;
            case R.id.laser_pew:
                newPewClicked(view.getContext(), SoundConstants.LASER_PEW);
                break;
            case R.id.self_record:
                newPewClicked(view.getContext(), SoundConstants.SELF_RECORD);
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    private void newPewClicked(final Context context, final String newSelected) {
        // Clicking the sound that is already selected neither changes the state nor replays it. A
        // new choice is stored first and then previewed.
        if (mSoundState.getCurrentSound().equals(newSelected)) {
            return;
        }
        mSoundState.setCurrentSound(newSelected);
        SoundPlayer.playSound(context, newSelected);
    }

    private void vibrateShort() {
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrate for 50 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // VibrationEffect exists only from API 26, which is why this is split by version.
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        }else {
                //deprecated in API 26
                v.vibrate(50);
            }
    }

    /**
     * Listener to set up a button that will take the user to the main view should they click
     * the small side button.
     */
    public interface Listener {
        void onChangePageButtonPressed();
    }
}
