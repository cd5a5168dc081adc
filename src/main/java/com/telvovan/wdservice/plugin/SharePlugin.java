/*
 * Passes share requests from page script to ShareHelper. execute reads a title and a description
 * from every call, stores the callback in the static cbCtx and picks one of three actions by name.
 * Each action posts its ShareHelper call to the UI thread, so execute returns before the share
 * starts. The helper is built in pluginInitialize, which must run before execute.
 */
package com.telvovan.wdservice.plugin;

import com.telvovan.wdservice.utils.ShareHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends BaseCordovaPlugin {

    private static final String SHARE_TO_WX = "shareToWX";
    private static final String SHARE_TO_FRIENDS = "shareToFriends";
    private static final String SHARE_TO_MSG = "shareToMsg";

    /**
     * Overwritten on every execute call, even for unknown actions, so it holds only the latest
     * callback.
     */
    public static CallbackContext cbCtx = null;
    private ShareHelper shareHelper;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        shareHelper = new ShareHelper(mActivity);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        boolean success = false;
        String title, describe, image, link;
        cbCtx = callbackContext;
        // Read before the length checks: with fewer than two arguments getString throws
        // JSONException, whatever the action.
        title = args.getString(0);
        describe = args.getString(1);

        switch (action) {
            case SHARE_TO_WX: {
                // With only three arguments this throws IllegalArgumentException; index 2 holds
                // the image and index 3 the link.
                if (args.length() < 4) throw new IllegalArgumentException("param must be 4");
                image = args.getString(2);
                link = args.getString(3);
                shareToWx(title, describe, image, link);
                success = true;
                break;
            }
            case SHARE_TO_FRIENDS: {
                if (args.length() < 4) throw new IllegalArgumentException("param must be 4");
                image = args.getString(2);
                link = args.getString(3);
                shareToFriends(title, describe, image, link);
                success = true;
                break;
            }
            case SHARE_TO_MSG: {
                if (args.length() < 2) throw new IllegalArgumentException("param must be 2");
                // SMS sharing has no image or link, so both are passed as empty strings.
                link = "";
                image = "";
                shareToMsg(title, describe, image, link);
                success = true;
                break;
            }
        }
        // An action name that matches none of the cases leaves success false.
        return success;
    }



    private void shareToWx(final String title, final String describe,
                           final String image, final String link) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // ShareHelper takes the link before the image, the reverse of this method's
                // parameter order.
                shareHelper.shareToWechatFriend(title, describe, link, image);
            }
        });
    }

    private void shareToFriends(final String title, final String describe,
                                final String image, final String link) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                shareHelper.shareToWechatquan(title, describe, link, image);
            }
        });
    }


    private void shareToMsg(final String title, final String describe,
                            final String image, final String link) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                shareHelper.shareToSMS(title, describe, link, image);
            }
        });
    }


}
