package com.telvovan.wdservice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telvovan.commlib.http.RetrofitUtils;
import com.telvovan.commlib.util.ActivityLifeManager;
import com.telvovan.commlib.util.Installation;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.wdservice.activity.FirstActivity;
import com.telvovan.wdservice.activity.WebIndexActivity;
import com.telvovan.wdservice.utils.FileStorageHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.apache.cordova.bean.RouteBean;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import updateserver.UpdateServer;

/**
 * Robolectric gives each test a new application but keeps the app's own singletons: they are
 * cleared after each test, so each test starts like a fresh app. Also starts the update server
 * stand-in and the splash as the app does.
 */
public abstract class AppTestSupport {
    protected static final String PAGE = "file:///sdcard/hybrid/html/index.html";
    protected File releases;
    private UpdateServer server;

    @After
    public void reset() {
        if (server != null) server.stop();
        server = null;
        setStatic(SpfUtils.class, "sInstance", null);
        setStatic(Installation.class, "sID", null);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(RetrofitUtils.class, "sSingleton", null);
        ActivityLifeManager.getAppManager().finishAllActivity();
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The update server stand-in on 127.0.0.1:443, answering from an empty releases folder. */
    protected void startUpdateServer() throws Exception {
        releases = Files.createTempDirectory("releases").toFile();
        server = new UpdateServer(releases, new File("target/tls/server.p12"), 443);
        server.start();
    }

    /** Runs the main looper until done, while background work goes on. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStartedActivity(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A web screen started as the splash starts it, on a page of the unpacked package. */
    protected static WebIndexActivity startWebScreen(boolean hideNavBar) {
        RouteBean routeBean = new RouteBean();
        routeBean.setHideNavBar(hideNavBar);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebIndexActivity.class)
                .putExtra("url", PAGE).putExtra("json_routebean", routeBean);
        return Robolectric.buildActivity(WebIndexActivity.class, intent).setup().get();
    }

    protected static CordovaWebView appView(CordovaActivity activity) {
        try {
            Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a plugin as cordova.exec does, through the screen's plugin manager. */
    protected static Answer call(CordovaActivity activity, String service, String action, Object... args) throws JSONException {
        CordovaWebView appView = appView(activity);
        Answer answer = new Answer(appView);
        appView.getPluginManager().getPlugin(service).execute(action, new JSONArray(Arrays.asList(args)), answer);
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    /** The plugin's answer to the page. */
    protected static class Answer extends CallbackContext {
        PluginResult result;

        Answer(CordovaWebView webView) {
            super("test", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            if (result == null) result = pluginResult;
        }

        boolean ok() {
            return result != null && result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        boolean error() {
            return result != null && result.getStatus() == PluginResult.Status.ERROR.ordinal();
        }
    }

    /** The splash after its one second, with the storage permission granted or not. */
    protected static FirstActivity startSplash(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** State of a later start: guide seen, this app version's package unpacked. */
    protected static void markLaterStart() throws IOException {
        SpfUtils spf = SpfUtils.getInstance(RuntimeEnvironment.getApplication());
        spf.isFirstUseAndSetFalse();
        spf.setAppVersionForUpdate(BuildConfig.VERSION_CODE);
        File framework = new File(FileStorageHelper.getFramework(RuntimeEnvironment.getApplication()));
        framework.mkdirs();
        new FileOutputStream(new File(framework, "cordova.js")).close();
    }
}
