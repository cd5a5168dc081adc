/*
 * Cordova plugin that forwards JavaScript toolbar actions to an IToolBarStrategy set through
 * setToolBarStrategy. execute throws when no strategy is set, then handles show, hide,
 * setBackgroundColor and setButtonColor by posting the strategy call to the UI thread, where
 * boolean and color arguments are also parsed. Errors are sent through callbackContext.error, and
 * unmatched actions return false.
 */
package org.apache.cordova.plugin;

import android.graphics.Color;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ToolBarPlugin extends BaseCordovaPlugin {

    private static String action_show="show";
    private static String action_hide="hide";
    private static String action_set_background_color = "setBackgroundColor";
    private static String action_set_button_color = "setButtonColor";

    /**
     * Used by every action; replaced by each setToolBarStrategy call and never cleared here.
     */
    private IToolBarStrategy toolStrategy;

    public void setToolBarStrategy(IToolBarStrategy toolStrategy){
        this.toolStrategy = toolStrategy;
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)throws JSONException {
        // Every matched action returns true, including those that only report an argument error.
        boolean b = true;
        if(toolStrategy == null){
            throw new IllegalArgumentException("toolStrategy is null");
        }
        if(action_show.equals(action)){
            try {
                // No argument or the literal text null means false; otherwise the first argument
                // is read as a boolean inside the runnable.
                if(args.length() < 1 || args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolStrategy.show(mActivity,false,callbackContext);
                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // This catch runs on the UI thread; the outer catch only covers
                                // failures before the runnable is posted.
                                toolStrategy.show(mActivity, args.getBoolean(0),callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }

        }else if(action_hide.equals(action)){
            try {
                // Same defaulting as show: a missing argument or the text null passes false to
                // hide.
                if(args.length() < 1 || args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toolStrategy.hide(mActivity,false,callbackContext);
                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                toolStrategy.hide(mActivity, args.getBoolean(0),callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
        }else if(action_set_background_color.equals(action)){
            try{
                // Only the argument count is checked here; the color itself is parsed later on the
                // UI thread.
                if(args.length() < 1){
                    callbackContext.error("Exception: please input at least one args");
                }else{
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                int backgroud;
                                // 0x is replaced with # and anything else is prefixed with #, so
                                // 0x00AAFF and 00AAFF both parse as #00AAFF; text Color.parseColor
                                // rejects, such as #GGG, throws IllegalArgumentException and is
                                // reported by the inner catch.
                                if(args.getString(0).contains("0x")){
                                    backgroud = Color.parseColor(args.getString(0).replace("0x","#"));
                                }else{
                                    backgroud = Color.parseColor("#"+args.getString(0));
                                }
                                // The strategy receives the packed ARGB int and the callback, so
                                // reporting success is left to it.
                                toolStrategy.setBackgroundColor(mActivity,backgroud,callbackContext);
                            }catch (Exception e){
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
        }else if(action_set_button_color.equals(action)){
            try {
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                int backgroud;
                                // Same color conversion as setBackgroundColor; 0xFF000000 becomes
                                // #FF000000, opaque black.
                                if(args.getString(0).contains("0x")){
                                    backgroud = Color.parseColor(args.getString(0).replace("0x","#"));
                                }else{
                                    backgroud = Color.parseColor("#"+args.getString(0));
                                }
                                toolStrategy.setButtonColor(mActivity,backgroud,callbackContext);
                            }catch (Exception e){
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
        }else{
            b=false;
        }
        return b;
    }
}
