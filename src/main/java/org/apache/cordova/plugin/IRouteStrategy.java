package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * Opens pages for RoutePlugin.
 */
public interface IRouteStrategy {

    void startWithRemoteUrl(Activity activity, String url, String param);

    /**
     * Opens the screen whose intent filter matches the native:// url; answers an error when none
     * does.
     */
    void startWithNativePage(Activity activity, String url, String param, CallbackContext callbackContext);

    /**
     * Opens a page of the local web package, relative to the current page.
     */
    void startWithLocalH5(Activity activity, String url, String param, CallbackContext callbackContext);

    void setCache(Activity activity, boolean cache, CallbackContext callbackContext);
}
