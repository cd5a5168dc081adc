package org.apache.cordova.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * The web screen's nav bar, as NavBarPlugin drives it.
 */
public interface INavBarStrategy {

    void showTitle(Activity activity, boolean animated, CallbackContext callbackContext);

    void hideTitle(Activity activity, boolean animated, CallbackContext callbackContext);

    /**
     * The back button calls the page function instead of going back.
     */
    void addLeftBackButtonActionEvent(Activity activity, String function, CallbackContext callbackContext);

    void removeLeftBackButtonActionEvent(Activity activity, CallbackContext callbackContext);

    void setTitleName(Activity activity, String name, CallbackContext callbackContext);

    /**
     * A click on the right button calls the page function named by click.
     */
    void addRightButton(Activity activity, String name, String imagePath, String click, CallbackContext callbackContext);

    void removeRightButton(Activity activity, CallbackContext callbackContext);

    void setBackgroundcolor(Activity activity, int color, CallbackContext callbackContext);

    void setTitlecolor(Activity activity, int color, CallbackContext callbackContext);

    void setRightButtonEnable(boolean enable);
}
