/*
 * Cordova plugin that maps JavaScript navigation-bar actions onto an INavBarStrategy, which does
 * the actual UI work. The strategy must be injected through setNavBarStrategy before execute runs,
 * or execute throws. execute matches the action name against fixed strings and reads its arguments
 * from the JSONArray. It then either posts the strategy call to the UI thread or calls it
 * directly, and reports argument and parsing failures through callbackContext.error. It returns
 * true for every recognised action and false otherwise.
 */
package org.apache.cordova.plugin;

import android.graphics.Color;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NavBarPlugin extends BaseCordovaPlugin{

    /**
     * Action names sent from JavaScript; execute compares them with equals, so matching is
     * case-sensitive.
     */
    private static String action_show="show";
    private static String action_hide="hide";
    private static String action_addLeftBackButtonActionEvent="addLeftBackButtonActionEvent";
    private static String action_removeLeftBackButtonActionEvent="removeLeftBackButtonActionEvent";
    private static String action_set_title_color="setTitleColor";
    private static String action_set_backgroundcolor="setBackgroundColor";
    private static String action_set_title="setTitle";
    private static String action_add_right_button="addRightButton";
    private static String action_remove_right_button="removeRightButton";
    private static String action_set_right_button_enable="setRightButtonEnable";

    private INavBarStrategy  navBarStrategy;

    /**
     * Must be called before the first execute; a later call replaces the strategy used by all
     * following actions.
     */
    public void setNavBarStrategy(INavBarStrategy navBarStrategy){
        this.navBarStrategy = navBarStrategy;
    }


    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)throws JSONException{

        if(navBarStrategy == null){
            throw new IllegalArgumentException("navBarStrategy is null");
        }
        // Stays false only when no branch matches, which tells the caller the action is not
        // handled.
        boolean b=false;
        if(action_show.equals(action)){
            try {
                // A missing first argument or the text null falls back to false; any other value
                // is read as a boolean later, on the UI thread.
                if(args.length() < 1 || args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navBarStrategy.showTitle(mActivity, false, callbackContext);
                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Parsed inside the runnable, so a non-boolean argument is
                                // reported by this catch on the UI thread rather than by the outer
                                // catch.
                                navBarStrategy.showTitle(mActivity, args.getBoolean(0), callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_hide.equals(action)){
            try {
                if(args.length() < 1 || args.getString(0).equals("null")){
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            navBarStrategy.hideTitle(mActivity, false, callbackContext);
                        }
                    });
                }else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                navBarStrategy.hideTitle(mActivity, args.getBoolean(0), callbackContext);
                            } catch (JSONException e) {
                                callbackContext.error("Exception: " + e.getMessage());
                            }
                        }
                    });
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_addLeftBackButtonActionEvent.equals(action)){
            try {
                // Returning true after the error still marks the action as handled, so the caller
                // does not also report an unknown action.
                if (args.length() < 1) {
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            navBarStrategy.addLeftBackButtonActionEvent(mActivity, args.getString(0), callbackContext);
                        } catch (JSONException e) {
                            callbackContext.error("Exception: " + e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_removeLeftBackButtonActionEvent.equals(action)){
            mActivity.runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Takes no arguments and has no try block; any exception from the strategy
                    // surfaces on the UI thread, not through the callback.
                    navBarStrategy.removeLeftBackButtonActionEvent(mActivity, callbackContext);
                }
            });
            b = true;
        }else if(action_set_title.equals(action)){
            try{
                if(args.length() < 1){
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                String name = args.getString(0);
                // Unlike show, hide and the back-button actions, this call and the following
                // right-button and color calls run on the thread execute is called on, not via
                // runOnUiThread.
                navBarStrategy.setTitleName(mActivity, name, callbackContext);
            }catch(Exception e){
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_add_right_button.equals(action)){
            try{
                if(args.length() < 1){
                    callbackContext.error("Exception: please input at least one args");
                    return true;
                }
                // Name, image path and click handler come from positions 0 to 2; if position 1 or
                // 2 is absent, getString throws a JSONException that the catch reports as an
                // error.
                String rightName = args.getString(0);
                String imagePath = args.getString(1);
                String click = args.getString(2);
                navBarStrategy.addRightButton(mActivity, rightName, imagePath, click, callbackContext);
            }catch (Exception e){
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_remove_right_button.equals(action)){
            try {
                navBarStrategy.removeRightButton(mActivity, callbackContext);
            }catch (Exception e){
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_set_backgroundcolor.equals(action)) {
            try {
                int backgroud;
                // A value containing 0x has it replaced by #, otherwise # is prefixed: 0xFF3366
                // and FF3366 both become #FF3366. Color.parseColor accepts #RRGGBB or #AARRGGBB
                // and throws IllegalArgumentException otherwise, which the catch reports.
                if (args.getString(0).contains("0x")) {
                    backgroud = Color.parseColor(args.getString(0).replace("0x", "#"));
                } else {
                    backgroud = Color.parseColor("#"+args.getString(0));
                }
                navBarStrategy.setBackgroundcolor(mActivity, backgroud, callbackContext);
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_set_title_color.equals(action)){
            try {
                int backgroud;
                // Same conversion as the background color, e.g. 80FFFFFF becomes #80FFFFFF, a
                // roughly half-transparent white.
                if(args.getString(0).contains("0x")){
                    backgroud = Color.parseColor(args.getString(0).replace("0x","#"));
                }else{
                    backgroud = Color.parseColor("#"+args.getString(0));
                }
                navBarStrategy.setTitlecolor(mActivity,backgroud,callbackContext);
            }catch (Exception e){
                callbackContext.error("Exception: " + e.getMessage());
            }
            b = true;
        }else if(action_set_right_button_enable.equals(action)){
            // Outside any try block and without a callback, so a missing or non-boolean argument
            // makes execute throw JSONException to its caller instead of calling error.
            navBarStrategy.setRightButtonEnable(args.getBoolean(0));
            b=true;
        }
        return b;
    }
}
