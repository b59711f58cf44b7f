/*
 * Drives the launch screen through its timed hand-off to MainActivity, then checks the main
 * screen's two-page pager and its switch to the second tab. Time is advanced by hand with
 * ShadowLooper, so the delayed start of the next screen fires only when the test idles past it.
 */
package com.fendanix.hiione;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.StartActivity;
import com.fendanix.hiione.ui.fragment.MainRecyleFragment;
import com.fendanix.hiione.ui.fragment.PersonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainWithFeedAndMineTabs() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Idling 1400 ms and then 100 ms more pins the delayed start to later than 1400 ms and no
        // later than 1500 ms after setup.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The intent the launch screen started is reused, so MainActivity gets the same extras it
        // would get on a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.main_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Fragment 0 is expected to be the feed page, and fragment 1, checked after the tab click,
        // the person page.
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof MainRecyleFragment);
        ((Button) main.findViewById(R.id.tab_mine)).performClick();
        // Runs the posted click and page-change work before the pager's current item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().get(1) instanceof PersonFragment);
    }
}
