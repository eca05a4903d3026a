/*
 * Tests the hold-to-record circle on the settings page. With permissions granted, pressing the
 * recording frame starts a MediaRecorder, vibrates, turns the circle red and enlarged, and starts
 * a three-second sweep. Releasing the frame, or the sweep reaching its end, stops and releases the
 * recorder and resets the circle. Two custom recorder shadows, each installed by one test's
 * @Config, make prepare() or stop() fail so those failure paths can be checked. The recorder and
 * the circle's paint are private, so they are read through reflection.
 */
package com.fenremex.pewpew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /** A recorder whose output can't be opened, so prepare() fails as on a device. */
    @Implements(MediaRecorder.class)
    public static class UnpreparableRecorder extends ShadowMediaRecorder {
        /**
         * Keeps the shadow whose prepare() ran last. The fragment drops its recorder after the
         * failure, so the test could not reach that shadow any other way.
         */
        static UnpreparableRecorder last;

        @Implementation
        @Override
        protected void prepare() {
            last = this;
            // The overridden prepare() declares no IOException, so the checked exception is sent
            // through the generic rethrow to get past the compiler.
            RecordingTest.<RuntimeException>rethrow(new IOException("output not writable"));
        }
    }

    /** A recorder that captured no data, so stop() throws as on a device. */
    @Implements(MediaRecorder.class)
    public static class EmptyRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // A RuntimeException needs no throws clause, so it reaches the fragment's stop path
            // directly.
            throw new RuntimeException("stop failed");
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the generic cast is erased at
     * runtime, so the original checked exception travels up unchanged.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private MainActivity activity;
    private SettingsFragment settings;
    private View frame;
    private Circle circle;
    private ShadowVibrator vibrator;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(1);
        settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":1");
        frame = settings.getView().findViewById(R.id.recording_frame_layout);
        circle = settings.getView().findViewById(R.id.recording_circle);
        vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * With both permissions granted up front, the press starts recording directly instead of first
     * asking for permissions.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private void touch(int action) {
        // Touches go to the frame that holds the circle, not to the circle itself.
        frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * getDeclaredField does not search superclasses, so the named field must be declared on the
     * object's runtime class.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private MediaRecorder recorder() throws ReflectiveOperationException {
        // Reaches the recorder through the fragment's mRecordingHelper. A null result means the
        // helper holds no recorder.
        return (MediaRecorder) field(field(settings, "mRecordingHelper"), "mRecorder");
    }

    /**
     * The tolerances absorb float rounding: 0.01 degree for the angle and 0.001 for the scale.
     */
    private void assertCircle(int color, float angle, float scale) throws ReflectiveOperationException {
        assertEquals(color, ((Paint) field(circle, "paint")).getColor());
        assertEquals(angle, circle.getAngle(), 0.01f);
        assertEquals(scale, circle.getScaleX(), 0.001f);
        assertEquals(scale, circle.getScaleY(), 0.001f);
    }

    @Test
    public void holdingTheCircleRecordsUntilReleaseAndTheRecordingPlays() throws Exception {
        grant();
        touch(MotionEvent.ACTION_DOWN);

        // While the press is held, the recorder must already be recording to the self-record path,
        // with microphone input, an MPEG-4 container and AAC encoding.
        ShadowMediaRecorder recorder = shadowOf(recorder());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(SoundConstants.SELF_RECORD_FILE_NAME, recorder.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, recorder.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, recorder.getAudioEncoder());
        assertTrue(vibrator.isVibrating());
        // A 50 ms vibration marks the start. The reset below clears it, so the next isVibrating()
        // check sees only the vibration from the stop.
        assertEquals(50, vibrator.getMilliseconds());
        // At the press, the circle is red, empty at 0 degrees and scaled to 1.3.
        assertCircle(Color.RED, 0, 1.3f);
        assertTrue(circle.getAnimation() instanceof CircleAngleAnimation);
        ShadowVibrator.reset();

        touch(MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertTrue(vibrator.isVibrating());
        // After release, the circle is grey, a full 360 degrees and back to scale 1, with its
        // animation cleared.
        assertCircle(Color.GRAY, 360, 1);
        assertNull(circle.getAnimation());
        assertEquals("Recording saved!", ShadowToast.getTextOfLatestToast());

        DataSource recording = DataSource.toDataSource(SoundConstants.SELF_RECORD_FILE_NAME);
        // The self_record button can play the recorded file only once media info for that file is
        // registered.
        ShadowMediaPlayer.addMediaInfo(recording, new ShadowMediaPlayer.MediaInfo(250, 0));
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // A one-element array holds the shadow, because a lambda can only capture effectively
        // final locals.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> played[0] = shadow);
        settings.getView().findViewById(R.id.self_record).performClick();
        assertEquals(recording, played[0].getDataSource());
    }

    @Test
    @Config(shadows = UnpreparableRecorder.class)
    public void aRecorderThatCannotPrepareIsReleasedAndNothingRecords() throws Exception {
        grant();
        touch(MotionEvent.ACTION_DOWN);
        // prepare() failed, so the recorder was released and the fragment holds none. Nothing was
        // animated and nothing vibrated.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, UnpreparableRecorder.last.getState());
        assertNull(recorder());
        assertNull(circle.getAnimation());
        assertFalse(vibrator.isVibrating());

        touch(MotionEvent.ACTION_UP);
        // Releasing the frame after a failed start shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    @Config(shadows = EmptyRecorder.class)
    public void aStopRightAfterStartReleasesTheRecorderAndSavesNothing() throws Exception {
        grant();
        touch(MotionEvent.ACTION_DOWN);
        ShadowMediaRecorder recorder = shadowOf(recorder());

        // Here stop() throws. The recorder is still released and cleared and the circle still
        // resets, but no toast appears.
        touch(MotionEvent.ACTION_UP);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertNull(recorder());
        assertCircle(Color.GRAY, 360, 1);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void theRecordingStopsOnceWhenTheThreeSecondSweepEnds() throws Exception {
        grant();
        long start = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN);
        MediaRecorder recorder = recorder();
        // A second ACTION_DOWN while recording reuses the same recorder rather than creating
        // another.
        touch(MotionEvent.ACTION_DOWN);
        assertSame(recorder, recorder());

        // Robolectric plays the animation's frames through to its end.
        shadowOf(Looper.getMainLooper()).idle();
        // Uptime has moved on by at least the sweep's 3000 ms duration.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertCircle(Color.GRAY, 360, 1);
        // The end of the sweep alone stopped the recording and showed exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());

        // A later release must not stop the recording a second time, so the toast count stays at
        // 1.
        touch(MotionEvent.ACTION_UP);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void theSweepRunsFromEmptyToFullAndTheScaleCapsAtATenth() {
        // Built directly and never started, so applyTransformation can be driven at chosen times.
        CircleAngleAnimation animation = new CircleAngleAnimation(circle, 0, 360);
        assertEquals(3000, animation.getDuration());
        // The angle is time × 360, so 0.05 gives 18 and 0.5 gives 180. The scale grows linearly by
        // 0.3 over the first tenth of the time, giving 1.15 at 0.05, and then holds at 1.3.
        float[] times = {0, 0.05f, 0.1f, 0.5f, 1};
        float[] angles = {0, 18, 36, 180, 360};
        float[] scales = {1, 1.15f, 1.3f, 1.3f, 1.3f};
        for (int i = 0; i < times.length; i++) {
            animation.applyTransformation(times[i], new Transformation());
            assertEquals(angles[i], circle.getAngle(), 0.01f);
            assertEquals(scales[i], circle.getScaleX(), 0.001f);
        }
    }

    @Test
    public void withoutPermissionsThePressOnlyAsksAndARefusalIsToasted() throws Exception {
        // Without grants, the press starts no recorder and no animation; it only requests
        // permissions.
        touch(MotionEvent.ACTION_DOWN);
        assertNull(recorder());
        assertNull(circle.getAnimation());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Three permissions are requested, in this order, including READ_EXTERNAL_STORAGE, which
        // grant() does not give.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(request.requestedPermissions));
        // The results follow the requested order, so WRITE_EXTERNAL_STORAGE is the one denied, and
        // that single denial is enough to bring up the toast.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                        PackageManager.PERMISSION_GRANTED});
        assertEquals("Please grant permissions to record your pewpew!", ShadowToast.getTextOfLatestToast());
    }
}
