/*
 * Checks sound playback from the pew page and the settings page. Before each test, every sound
 * source is registered with ShadowMediaPlayer, and a create listener records the shadow of each
 * MediaPlayer the app makes. From that list a test can tell how many players were created, what
 * each was set to play and whether it was started. assertPlayedOnce checks the list and then
 * empties it, so each check sees only the players made since the previous one.
 */
package com.fenremex.pewpew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PewPageTest {

    private MainActivity activity;
    private ViewPager pager;
    /**
     * Filled by the create listener set in launch(), with one entry per MediaPlayer created, in
     * creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void launch() {
        // ShadowMediaPlayer needs media info for a data source before it will prepare it. Each
        // entry here has a 250 ms duration and no preparation delay.
        for (int sound : new int[] {R.raw.laser_pew, R.raw.boy_pew, R.raw.girl_pew_1, R.raw.girl_pew_2, R.raw.girl_pew_pew}) {
            ShadowMediaPlayer.addMediaInfo(rawSound(sound), new ShadowMediaPlayer.MediaInfo(250, 0));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SoundConstants.SELF_RECORD_FILE_NAME),
                new ShadowMediaPlayer.MediaInfo(250, 0));
        // The listener is registered before the activity is built, so players created during setup
        // are caught as well.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.container);
    }

    /**
     * Builds the android.resource URI that a played raw sound with this id is expected to carry as
     * its data source.
     */
    private static DataSource rawSound(int id) {
        return DataSource.toDataSource("android.resource://com.fenremex.pewpew/" + id);
    }

    private View pageView(int position, int viewId) {
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
        return page.getView().findViewById(viewId);
    }

    private void touch(View view, int action) {
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Only the
        // action matters here, so the times and the position are zero.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private void assertPlayedOnce(DataSource sound) {
        // Exactly one player since the last check, set to the expected sound and left in STARTED
        // state.
        assertEquals(1, players.size());
        assertEquals(sound, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Clearing the list lets the next check count from zero.
        players.clear();
    }

    @Test
    public void pewButtonPlaysTheChosenSoundOncePerPress() {
        View pewButton = pageView(0, R.id.pewpew_button);
        // Only ACTION_DOWN plays a sound. The MOVE and UP that follow must create no player.
        touch(pewButton, MotionEvent.ACTION_DOWN);
        assertPlayedOnce(rawSound(R.raw.laser_pew));
        touch(pewButton, MotionEvent.ACTION_MOVE);
        touch(pewButton, MotionEvent.ACTION_UP);
        assertTrue(players.isEmpty());
    }

    @Test
    public void rightArrowMovesToSettings() {
        pageView(0, R.id.right_arrow_button).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void choosingASoundPreviewsItAndThePewButtonThenPlaysIt() {
        pager.setCurrentItem(1);
        // laser_pew is what the pew button plays from launch, as the first test shows, so clicking
        // it while it is already chosen plays nothing.
        pageView(1, R.id.laser_pew).performClick();
        assertTrue(players.isEmpty());

        // Picking a different sound previews it once. Clicking it again while it is chosen creates
        // no player.
        pageView(1, R.id.boy_pew).performClick();
        assertPlayedOnce(rawSound(R.raw.boy_pew));
        pageView(1, R.id.boy_pew).performClick();
        assertTrue(players.isEmpty());

        // After boy_pew is picked on the settings page, the pew page plays boy_pew instead of
        // laser_pew.
        touch(pageView(0, R.id.pewpew_button), MotionEvent.ACTION_DOWN);
        assertPlayedOnce(rawSound(R.raw.boy_pew));
    }

    @Test
    public void sideButtonMovesBackToThePewPage() {
        pager.setCurrentItem(1);
        pageView(1, R.id.left_arrow_button).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eachSoundKeyPlaysItsOwnSound() {
        // keys and sounds pair up by index. "unknown" falls back to laser_pew, and SELF_RECORD
        // plays the recorded file by its path rather than a raw resource.
        String[] keys = {SoundConstants.LASER_PEW, SoundConstants.BOY_PEW, SoundConstants.GIRL_PEW_1,
                SoundConstants.GIRL_PEW_2, SoundConstants.GIRL_PEW_3, "unknown", SoundConstants.SELF_RECORD};
        DataSource[] sounds = {rawSound(R.raw.laser_pew), rawSound(R.raw.boy_pew), rawSound(R.raw.girl_pew_1),
                rawSound(R.raw.girl_pew_2), rawSound(R.raw.girl_pew_pew), rawSound(R.raw.laser_pew),
                DataSource.toDataSource(SoundConstants.SELF_RECORD_FILE_NAME)};
        for (int i = 0; i < keys.length; i++) {
            // Calls the player directly with the application context, without going through any
            // page.
            SoundPlayer.playSound(RuntimeEnvironment.getApplication(), keys[i]);
            assertPlayedOnce(sounds[i]);
        }
    }
}
