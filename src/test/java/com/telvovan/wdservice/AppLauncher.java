package com.telvovan.wdservice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telvovan.wdservice.activity.GuideActivity;
import com.telvovan.wdservice.activity.WebIndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the app under Robolectric from WdApplication and FirstActivity with the
 * update server stand-in, grants storage as a user would, taps through the guide and prints each
 * screen until the web screen shows. Not a test: surefire runs it only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        startUpdateServer();
        Activity screen = startSplash(true);
        System.out.println("screen: " + screen.getClass().getSimpleName());
        while (!(screen instanceof WebIndexActivity)) {
            if (screen instanceof GuideActivity) {
                ((ViewPager) screen.findViewById(R.id.vp_guide)).getChildAt(0).performClick();
            }
            Intent next = nextStartedActivity(screen);
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("screen: " + type.getSimpleName() + (next.hasExtra("url") ? " url=" + next.getStringExtra("url") : ""));
        }
    }
}
