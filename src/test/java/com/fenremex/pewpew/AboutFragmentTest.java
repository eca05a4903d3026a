/*
 * Starts the main activity under Robolectric, moves the pager to position 2, fetches the fragment
 * the pager adapter attached there, and checks that each of its three link views is tappable.
 */
package com.fenremex.pewpew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutFragmentTest {

    @Test
    public void aboutPageShowsThreeTappableLinks() {
        // setup() takes the activity through create, start and resume, so the pager has built its
        // fragments before the lookup.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(2);
        // FragmentPagerAdapter tags each page "android:switcher:<container id>:<position>", so
        // this tag finds the page shown at position 2.
        AboutFragment about = (AboutFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":2");

        for (int id : new int[] {R.id.laser_pew_author_link, R.id.laser_pew_source_link, R.id.laser_pew_license_link}) {
            TextView link = about.getView().findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            Spanned text = (Spanned) link.getText();
            // Exactly one URLSpan means the text carries a single link, and LinkMovementMethod is
            // what lets that link respond to taps.
            assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        }
    }
}
