package org.apache.cordova;

import android.app.Activity;

/**
 * Plugin base of this app: gives the plugins the activity that hosts them as mActivity.
 */
public class BaseCordovaPlugin extends CordovaPlugin {
    protected Activity mActivity;

    @Override
    protected void pluginInitialize() {
        mActivity = cordova.getActivity();
    }
}
