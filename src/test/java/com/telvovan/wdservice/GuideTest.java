/*
 * Checks that the guide offers three pages and that tapping a page opens the web screen on the
 * package's index page and finishes the guide.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telvovan.wdservice.activity.GuideActivity;
import com.telvovan.wdservice.activity.WebIndexActivity;
import com.telvovan.wdservice.utils.FileStorageHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideTest extends AppTestSupport {

    @Test
    public void threePagesAndATapOpensTheWebScreen() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());

        pager.getChildAt(0).performClick();

        // nextStartedActivity keeps idling the main looper until the start intent appears, failing
        // after its time limit.
        Intent next = nextStartedActivity(guide);
        assertEquals(WebIndexActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///" + FileStorageHelper.getHtmlFileName(guide) + "/index.html", next.getStringExtra("url"));
        // The guide must finish so the back key does not return to it.
        assertTrue(guide.isFinishing());
    }
}
