/*
 * Robolectric tests of the Cordova web screen: page loading, the user agent, the navigation bar
 * and tool bar, and the loading dialog, plus the NavBar, Route and ToolBar plugins. Plugin calls
 * go through the inherited call helper, which returns an Answer whose ok() and error() report the
 * plugin's result. JavaScript callbacks are checked as the last javascript: URL the shadowed
 * WebView loaded.
 */
package com.telvovan.wdservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvovan.wdservice.activity.WebIndexActivity;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest extends AppTestSupport {

    /**
     * The Cordova engine's view is the platform WebView, so its shadow can report the last loaded
     * URL.
     */
    private static WebView webView(WebIndexActivity screen) {
        return (WebView) appView(screen).getEngine().getView();
    }

    @Test
    public void loadsTheUrlWithTheAppUserAgentAndHidesTheNavBar() {
        // True asks for the navigation bar to be hidden, as the two visibility checks below show.
        WebIndexActivity screen = startWebScreen(true);

        assertEquals(PAGE, shadowOf(webView(screen)).getLastLoadedUrl());
        // The app appends its own tag and the Cordova version to the WebView's default user agent.
        assertTrue(webView(screen).getSettings().getUserAgentString().endsWith(" TelvoVan(wdserver/4.1.0) Cordova/1.0.0"));
        assertEquals(View.GONE, screen.findViewById(R.id.nav_bar).getVisibility());
        assertEquals(View.VISIBLE, startWebScreen(false).findViewById(R.id.nav_bar).getVisibility());

        // The loading dialog is read back from the latest dialog shadow, because the screen does
        // not expose it.
        screen.showLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.hideLoadingDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void navBarTitleAndButtonsCallThePage() throws Exception {
        WebIndexActivity screen = startWebScreen(false);

        assertTrue(call(screen, "NavBar", "setTitle", "订单").ok());
        assertEquals("订单", ((TextView) screen.findViewById(R.id.nav_title)).getText().toString());

        // The argument is the name of a page function; clicking back then loads
        // javascript:goBackPage().
        assertTrue(call(screen, "NavBar", "addLeftBackButtonActionEvent", "goBackPage").ok());
        screen.findViewById(R.id.nav_back).performClick();
        assertEquals("javascript:goBackPage()", shadowOf(webView(screen)).getLastLoadedUrl());

        // The arguments are the button title, an empty second value and the callback name, so a
        // click loads javascript:save().
        assertTrue(call(screen, "NavBar", "addRightButton", "保存", "", "save").ok());
        screen.findViewById(R.id.nav_right).performClick();
        assertEquals("javascript:save()", shadowOf(webView(screen)).getLastLoadedUrl());

        // A colour string that cannot be parsed must make the plugin report an error, not throw.
        assertTrue(call(screen, "NavBar", "setBackgroundColor", "nocolor").error());
    }

    @Test
    public void routeOpensRemoteAndLocalPagesAndRefusesAMissingNativePage() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        // A full https URL is passed on to the next screen unchanged.
        assertTrue(call(screen, "Route", "hsOpenPage", "https://mmp.example/news").ok());
        assertEquals("https://mmp.example/news", nextStartedActivity(screen).getStringExtra("url"));

        // A relative path is resolved under the local html folder as a file URL.
        assertTrue(call(screen, "Route", "hsOpenPage", "order/list.html").ok());
        assertEquals("file:///sdcard/hybrid/html/order/list.html", nextStartedActivity(screen).getStringExtra("url"));

        assertTrue(call(screen, "Route", "hsOpenPage", "native://nothing").error());
    }

    @Test
    public void toolBarShowsHidesAndRefusesABadColour() throws Exception {
        WebIndexActivity screen = startWebScreen(true);

        assertTrue(call(screen, "ToolBar", "show", true).ok());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tool_bar).getVisibility());
        assertTrue(call(screen, "ToolBar", "hide", true).ok());
        assertEquals(View.GONE, screen.findViewById(R.id.tool_bar).getVisibility());

        // cordova.exec reaches the plugin on the bridge thread, not the UI thread.
        CordovaPlugin toolBar = appView(screen).getPluginManager().getPlugin("ToolBar");
        // The answer is built on the screen's CordovaWebView so that it can record the plugin's
        // result.
        Answer badColour = new Answer(appView(screen));
        Thread bridge = new Thread(() -> {
            try {
                toolBar.execute("setBackgroundColor", new JSONArray().put("nocolor"), badColour);
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        // Joining makes sure execute has returned before the main looper is run.
        bridge.join();
        // Idling runs whatever the plugin posted to the main thread, so the error is recorded
        // before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(badColour.error());
    }
}
