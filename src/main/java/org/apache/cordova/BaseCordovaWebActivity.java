/*
 * Hosts a Cordova web view between a native nav bar and a tool bar, and serves as the strategy
 * behind the NavBar, Route and ToolBar plugins. Page script calls a plugin, the plugin calls the
 * matching method here, and the method changes a bar or opens a page, then usually answers through
 * the CallbackContext. onCreate builds the views, registers this activity with all three plugins,
 * then loads the URL extra. Subclasses may override the user agent and the native-page host. Pages
 * opened by URL start a new instance of the same class.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvovan.wdservice.R;

import org.apache.cordova.bean.RouteBean;
import org.apache.cordova.plugin.INavBarStrategy;
import org.apache.cordova.plugin.IRouteStrategy;
import org.apache.cordova.plugin.IToolBarStrategy;
import org.apache.cordova.plugin.NavBarPlugin;
import org.apache.cordova.plugin.RoutePlugin;
import org.apache.cordova.plugin.ToolBarPlugin;

/**
 * Web screen: nav bar, Cordova web view and tool bar. Loads the "url" extra, hides the nav bar
 * when the "json_routebean" extra says so, and drives its bars for the NavBar, Route and ToolBar
 * plugins.
 */
public class BaseCordovaWebActivity extends CordovaActivity implements INavBarStrategy, IRouteStrategy, IToolBarStrategy {
    /**
     * Set to this activity in onCreate; it is null before that.
     */
    protected Context mContext;

    private View navBar;
    private TextView navBack;
    private TextView navTitle;
    private TextView navRight;
    private ViewGroup toolBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before anything below: Cordova's init creates appView and then calls
        // createViews, which fills the bar fields used next.
        init();
        // The route extra is optional. Without it, or when it does not ask to hide, the nav bar
        // keeps the visibility the layout gives it.
        RouteBean routeBean = (RouteBean) getIntent().getSerializableExtra("json_routebean");
        if (routeBean != null && routeBean.isHideNavBar()) {
            navBar.setVisibility(View.GONE);
        }
        // The cast requires the Cordova engine's view to be a WebView.
        setUserAgent(((WebView) appView.getEngine().getView()).getSettings());
        // All three services must be configured, since a null from getPlugin fails at the setter
        // call.
        PluginManager pluginManager = appView.getPluginManager();
        ((NavBarPlugin) pluginManager.getPlugin("NavBar")).setNavBarStrategy(this);
        ((RoutePlugin) pluginManager.getPlugin("Route")).setRouteStrategy(this);
        ((ToolBarPlugin) pluginManager.getPlugin("ToolBar")).setToolBarStrategy(this);
        // Loaded last, after the plugins have their strategies, so script on the page finds them
        // ready.
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void createViews() {
        setContentView(R.layout.activity_cordova_web);
        navBar = findViewById(R.id.nav_bar);
        navBack = (TextView) findViewById(R.id.nav_back);
        navTitle = (TextView) findViewById(R.id.nav_title);
        navRight = (TextView) findViewById(R.id.nav_right);
        toolBar = (ViewGroup) findViewById(R.id.tool_bar);
        // Puts the back button on its default behaviour. The null callback is accepted by that
        // method's check.
        removeLeftBackButtonActionEvent(this, null);
        findViewById(R.id.tool_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tool bar back and forward buttons move through the web view's history, not
                // between activities.
                appView.backHistory();
            }
        });
        findViewById(R.id.tool_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WebView) appView.getEngine().getView()).goForward();
            }
        });
        // The web view fills its container, so the container's own size sets the space left
        // between the bars.
        appView.getView().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ((ViewGroup) findViewById(R.id.web_container)).addView(appView.getView());
        // Gives the web view focus so touch and key input reach the page at once.
        appView.getView().requestFocusFromTouch();
    }

    /**
     * 设置web的user agent，子类覆盖
     */
    public void setUserAgent(WebSettings webSettings) {
    }

    /**
     * native:// 页面的 intent-filter 所用的 host
     */
    public String getIntentFilterDataHostName() {
        return getPackageName();
    }

    /**
     * 调用页面里的js方法
     */
    private void callPageFunction(String function) {
        // The name is inserted as script unchanged and called with no arguments, so "goBack" runs
        // javascript:goBack().
        appView.loadUrl("javascript:" + function + "()");
    }

    private void openWebPage(Activity activity, String url) {
        // getClass() keeps any subclass type. The new screen gets only the url extra, so it has no
        // route extra and shows its nav bar.
        Intent intent = new Intent(activity, getClass());
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    //======================================导航栏========================================================
    @Override
    public void showTitle(Activity activity, boolean animated, CallbackContext callbackContext) {
        // animated is not used; the bar simply appears.
        navBar.setVisibility(View.VISIBLE);
        callbackContext.success();
    }

    @Override
    public void hideTitle(Activity activity, boolean animated, CallbackContext callbackContext) {
        navBar.setVisibility(View.GONE);
        callbackContext.success();
    }

    @Override
    public void addLeftBackButtonActionEvent(Activity activity, final String function, CallbackContext callbackContext) {
        // Replaces any earlier handler. The page function is looked up by name at click time, so
        // it must exist when the button is tapped.
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPageFunction(function);
            }
        });
        callbackContext.success();
    }

    @Override
    public void removeLeftBackButtonActionEvent(Activity activity, CallbackContext callbackContext) {
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the default: the button acts like the system back key.
                onBackPressed();
            }
        });
        // A null callback is allowed because createViews calls this before any plugin exists.
        if (callbackContext != null) callbackContext.success();
    }

    @Override
    public void setTitleName(Activity activity, final String name, final CallbackContext callbackContext) {
        // Plugin calls run off the UI thread, so the view change is posted, and success is sent
        // only after the change is made.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navTitle.setText(name);
                callbackContext.success();
            }
        });
    }

    @Override
    public void addRightButton(Activity activity, final String name, final String imagePath, final String click, final CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navRight.setText(name);
                // A null or empty path means no icon. A path that cannot be decoded also gives
                // null and so no icon.
                Drawable image = TextUtils.isEmpty(imagePath) ? null : Drawable.createFromPath(imagePath);
                // The icon, if any, goes to the left of the text.
                navRight.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
                navRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPageFunction(click);
                    }
                });
                navRight.setVisibility(View.VISIBLE);
                callbackContext.success();
            }
        });
    }

    @Override
    public void removeRightButton(Activity activity, final CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navRight.setVisibility(View.GONE);
                navRight.setOnClickListener(null);
                callbackContext.success();
            }
        });
    }

    /**
     * This lowercase-c method colours the nav bar; setBackgroundColor in the tool bar section
     * colours the tool bar.
     */
    @Override
    public void setBackgroundcolor(Activity activity, final int color, final CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navBar.setBackgroundColor(color);
                callbackContext.success();
            }
        });
    }

    @Override
    public void setTitlecolor(Activity activity, final int color, final CallbackContext callbackContext) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navTitle.setTextColor(color);
                callbackContext.success();
            }
        });
    }

    @Override
    public void setRightButtonEnable(final boolean enable) {
        // Has no callback, so the page gets no reply; the change is posted with this activity's
        // own runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navRight.setEnabled(enable);
            }
        });
    }

    //======================================路由========================================================
    @Override
    public void startWithRemoteUrl(Activity activity, String url, String param) {
        // param is not used; the remote URL opens as-is in a new web screen.
        openWebPage(activity, url);
    }

    @Override
    public void startWithNativePage(Activity activity, String url, String param, CallbackContext callbackContext) {
        Uri uri = Uri.parse("native://" + getIntentFilterDataHostName() + "/" + url.substring(url.indexOf("native://") + "native://".length()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checks for a matching activity first, so an unknown page reports an error to the script
        // instead of throwing ActivityNotFoundException.
        if (activity.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            callbackContext.error("no page for " + url);
            return;
        }
        activity.startActivity(intent);
        callbackContext.success();
    }

    @Override
    public void startWithLocalH5(Activity activity, String url, String param, CallbackContext callbackContext) {
        String page = appView.getUrl();
        // url is resolved against the current page's directory. On .../html/a/index.html, "b.html"
        // opens .../html/a/b.html.
        openWebPage(activity, page.substring(0, page.lastIndexOf('/') + 1) + url);
        callbackContext.success();
    }

    @Override
    public void setCache(Activity activity, final boolean cache, CallbackContext callbackContext) {
        // true uses normal caching; false makes every load bypass the cache.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebView) appView.getEngine().getView()).getSettings()
                        .setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
            }
        });
    }

    //======================================工具栏========================================================
    @Override
    public void show(Activity activity, boolean animated, CallbackContext callbackContext) {
        toolBar.setVisibility(View.VISIBLE);
        callbackContext.success();
    }

    @Override
    public void hide(Activity activity, boolean animated, CallbackContext callbackContext) {
        toolBar.setVisibility(View.GONE);
        callbackContext.success();
    }

    @Override
    public void setBackgroundColor(Activity activity, int color, CallbackContext callbackContext) {
        toolBar.setBackgroundColor(color);
        callbackContext.success();
    }

    @Override
    public void setButtonColor(Activity activity, int color, CallbackContext callbackContext) {
        // Every tool bar child is cast to TextView, and the colour goes to each child's text.
        for (int i = 0; i < toolBar.getChildCount(); i++) {
            ((TextView) toolBar.getChildAt(i)).setTextColor(color);
        }
        callbackContext.success();
    }
}
