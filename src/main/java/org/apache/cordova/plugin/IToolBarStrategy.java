/*
 * Tool bar operations for the web screen: show or hide, animated or not, and set background and
 * button colours; each call gets the activity and a callback for answering the page.
 */
package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * The web screen's tool bar, as ToolBarPlugin drives it.
 */
public interface IToolBarStrategy {

    void show(Activity activity, boolean animated, CallbackContext callbackContext);

    void hide(Activity activity, boolean animated, CallbackContext callbackContext);

    void setBackgroundColor(Activity activity, int color, CallbackContext callbackContext);

    void setButtonColor(Activity activity, int color, CallbackContext callbackContext);
}
