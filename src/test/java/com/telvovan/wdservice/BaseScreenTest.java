/*
 * Exercises behaviour shared by the base screen and base fragment, using GuideActivity as the
 * host: the status bar colour, one toast at a time, hiding the keyboard on an outside touch, the
 * fragment visibility callbacks, and the logout path that finishes every screen and opens the
 * login link. Each test builds its own screen, and AppTestSupport clears the app singletons
 * afterwards.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.telvovan.commlib.base.BaseFragment;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.wdservice.activity.FirstActivity;
import com.telvovan.wdservice.activity.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest extends AppTestSupport {

    /**
     * Counts the two visibility callbacks so a test can tell the first visible call from later
     * ones; it is public static so the fragment manager can instantiate it.
     */
    public static class CountingFragment extends BaseFragment {
        int firstVisible;
        int lazyLoads;

        @Override
        protected void onFirstUserVisible() {
            // super still runs, so the base class keeps whatever it does on first visibility.
            super.onFirstUserVisible();
            firstVisible++;
        }

        @Override
        protected void lazyLoad() {
            lazyLoads++;
        }

        /**
         * Left empty because no test clicks anything in this fragment.
         */
        @Override
        public void onClick(View v) {
        }
    }

    @Test
    public void screenColoursTheStatusBarKeepsOneToastAndHidesTheKeyboardOnAnOutsideTouch() {
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The test expects the base screen to set this opaque colour on the status bar.
        assertEquals(0xff41c9fb, screen.getWindow().getStatusBarColor());

        // Two toasts in a row: the first must be cancelled once the second is shown, so only one
        // stays on screen.
        screen.showToast("第一条");
        screen.showToast("第二条");
        List<Toast> toasts = shadowOf(screen.getApplication()).getShownToasts();
        assertTrue(shadowOf(toasts.get(0)).isCancelled());
        assertFalse(shadowOf(toasts.get(1)).isCancelled());

        EditText input = new EditText(screen);
        screen.addContentView(input, new ViewGroup.LayoutParams(100, 100));
        input.requestFocus();
        // The shadow's current focus is set as well, so the screen's getCurrentFocus reports the
        // input.
        shadowOf(screen).setCurrentFocus(input);
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        // A down event at (0,0) is sent straight to onTouchEvent as a touch outside the input;
        // afterwards the soft keyboard must be hidden.
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void fragmentCallsOnFirstUserVisibleOnceAndLazyLoadOnLaterVisibility() {
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        CountingFragment fragment = new CountingFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // commitNow already resumes the fragment, which may call lazyLoad, so later counts are
        // measured from this baseline.
        int resumeLoads = fragment.lazyLoads;

        // The first visible hint must call onFirstUserVisible and add no lazyLoad.
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.firstVisible);
        assertEquals(resumeLoads, fragment.lazyLoads);
        // Hiding and showing again must not repeat onFirstUserVisible but must add exactly one
        // lazyLoad: firstVisible stays 1, loads become resumeLoads + 1.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.firstVisible);
        assertEquals(resumeLoads + 1, fragment.lazyLoads);

        fragment.showToast("来自fragment");
        assertEquals("来自fragment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void turn2LoginButtonLogsOutFinishesEveryScreenAndOpensTheLogin() {
        Intent login = new Intent(Intent.ACTION_VIEW, Uri.parse("appName://yewuyuan/login"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "login.app";
        handler.activityInfo.name = "LoginActivity";
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(login, handler);
        // A second screen, only created, checks that logout finishes screens other than the one
        // that asked.
        FirstActivity other = Robolectric.buildActivity(FirstActivity.class).create().get();
        // Stored auth that the logout must clear.
        SpfUtils.getInstance(screen).saveData("Authorization", "Bearer t1");

        screen.turn2Login();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must not be cancelable, so the user can only leave through a button; the
        // positive one confirms.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // Expected outcome: auth read back as "", both screens finishing, and the login link
        // started from the asking screen.
        assertEquals("", SpfUtils.getInstance(screen).getAuth());
        assertTrue(screen.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(login.getData(), nextStartedActivity(screen).getData());
    }
}
