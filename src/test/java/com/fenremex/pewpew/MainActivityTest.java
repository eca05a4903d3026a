/*
 * Launches a fresh main activity before each test and checks its pager. The pager must hold three
 * pages in a fixed order, and the first two pages must share one sound-state object through their
 * arguments. The back key must page left before it finishes the activity. The volume keys must
 * control the music stream, and the first two pages must show banners.
 */
package com.fenremex.pewpew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ViewPager pager;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = activity.findViewById(R.id.container);
    }

    /**
     * Looks up a page by the tag FragmentPagerAdapter gives it. findFragmentByTag returns null for
     * a page that has not been created yet.
     */
    private Fragment page(int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    @Test
    public void launchShowsThreePagesSharingOneSoundState() {
        assertEquals(0, pager.getCurrentItem());
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof PewButtonFragment);
        assertTrue(adapter.getItem(1) instanceof SettingsFragment);
        assertTrue(adapter.getItem(2) instanceof AboutFragment);

        assertTrue(page(0) instanceof PewButtonFragment);
        // assertSame rather than assertEquals: both pages must hold the very same parcelable
        // instance, so they work on one sound state.
        assertSame(page(0).getArguments().getParcelable("sound_state"),
                page(1).getArguments().getParcelable("sound_state"));
    }

    @Test
    public void backKeyStepsLeftThenLeavesOnPageZero() {
        // From page 2, two back presses step to page 0 without finishing. Only the third press,
        // made on page 0, finishes the activity.
        pager.setCurrentItem(2);
        pressBack();
        assertEquals(1, pager.getCurrentItem());
        pressBack();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends both halves of a real key press, a down and then an up, so a handler that acts on
     * either event is exercised.
     */
    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void volumeKeysAdjustTheMusicStream() {
        // The volume control stream decides which audio stream the hardware volume keys change.
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
    }

    @Test
    public void pewAndSettingsPagesLoadABanner() {
        // The AdView's loadAd sets its text to "Ad", so that text shows the page asked for a
        // banner.
        assertEquals("Ad", ((TextView) page(0).getView().findViewById(R.id.adView)).getText().toString());
        assertEquals("Ad", ((TextView) page(1).getView().findViewById(R.id.adView)).getText().toString());
    }
}
