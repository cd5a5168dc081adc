/*
 * Cordova plugin that, for the "call" action, opens a tel: URI built from the first argument and
 * echoes that argument to the callback; any other action returns false.
 */
package com.telvovan.wdservice.plugin.callnumber;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CallNumberPlugin extends CordovaPlugin {
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if ("call".equals(action)){
            try {
                // A missing or non-string first argument throws JSONException here, which the
                // catch turns into an error callback.
                Uri uri = Uri.parse("tel:"+args.getString(0));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                cordova.getActivity().startActivity(intent);
                callbackContext.success(args.getString(0));
            } catch (Exception e){
                callbackContext.error("Exception: " + e.getMessage());
            }
            // True is returned even after a failure, because the error was already sent to the
            // callback.
            result = true;
        }
        return result;
    }
}
