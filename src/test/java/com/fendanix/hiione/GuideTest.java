/*
 * Checks the first-launch guide. A fresh MainActivity starts GuideActivty for a result, and the
 * guide closes either on a tap on the last of its four pages or on the back key. The back key
 * returns result 11, which also makes MainActivity finish. Each test ends by confirming that a
 * later MainActivity launch starts nothing, so finishing the guide either way is remembered.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.fendanix.hiione.ui.activity.GuideActivty;
import com.fendanix.hiione.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /** First launch: MainActivity opens the guide. */
    private GuideActivty openGuide(MainActivity main) {
        // Reads and consumes the start-for-result recorded by MainActivity, then builds the guide
        // from that same intent so receiveResult can match it later.
        Intent guide = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(GuideActivty.class.getName(), guide.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivty.class, guide).setup().get();
    }

    private void assertLaterLaunchSkipsGuide(Activity guide) {
        // Draining the recorded starts means the null check below sees only what the new
        // MainActivity starts.
        while (shadowOf(guide).getNextStartedActivity() != null) {
            // drops what was started before
        }
        assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
    }

    @Test
    public void tapOnLastOfFourPagesClosesGuide() {
        GuideActivty guide = openGuide(Robolectric.buildActivity(MainActivity.class).setup().get());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // A tap on the first page leaves the guide open.
        pager.getChildAt(0).performClick();
        assertFalse(guide.isFinishing());
        // Jumps to the last page without animation. Idling the main looper lets the pager settle
        // on page 3 before the tap.
        pager.setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        pager.getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
        assertLaterLaunchSkipsGuide(guide);
    }

    @Test
    public void backBeforeLastPageAnswers11AndMainLeaves() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GuideActivty guide = openGuide(main);
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertEquals(11, shadowOf(guide).getResultCode());
        // Hands code 11 and the guide's result intent to MainActivity's result handling, after
        // which MainActivity is finishing.
        shadowOf(main).receiveResult(guide.getIntent(), 11, shadowOf(guide).getResultIntent());
        assertTrue(main.isFinishing());
        assertLaterLaunchSkipsGuide(guide);
    }
}
