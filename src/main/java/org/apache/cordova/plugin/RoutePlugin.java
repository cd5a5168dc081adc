/*
 * Cordova plugin that routes page navigation requests from JavaScript to an IRouteStrategy, which
 * must be set before execute or execute throws. hsOpenPage picks remote, native or local handling
 * from the URL form, while back, close and setCache act on the hosting activity or the strategy.
 * Unknown actions return false.
 */
package org.apache.cordova.plugin;

import android.webkit.URLUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class RoutePlugin extends BaseCordovaPlugin {

    private static String action_open_page="hsOpenPage";
    private static String action_back="back";
    private static String action_close="close";
    private static String action_setCache="setCache";

    private IRouteStrategy routeStrategy;

    public void setRouteStrategy(IRouteStrategy routeStrategy){
        this.routeStrategy = routeStrategy;
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)throws JSONException{
        if(routeStrategy == null){
            throw new IllegalArgumentException("routeStrategy is null");
        }
        // Starts true and is cleared only by the final else, so every named action counts as
        // handled even when it reports an error.
        boolean b = true;
        if(action_open_page.equals(action)){
            try{
                if(args.length() < 1){
                    callbackContext.error("Exception: please input at least one args");
                }else{
                    String url = args.getString(0);
                    // Optional second argument; it stays empty when absent or JSON null.
                    String data = "";
                    if(args.length() > 1){
                        if(!args.isNull(1)){
                            data = args.getString(1);
                        }
                    }
                    if(URLUtil.isNetworkUrl(url)){
                        callRemote(url,data,callbackContext);
                    }else{
                        if(url.contains("native://")){
                            callNative(url,data,callbackContext);
                        }else{
                            callLocal(url,data,callbackContext);
                        }
                    }
                }
            } catch (Exception e) {
                callbackContext.error("Exception: " + e.getMessage());
            }
        }else if(action_back.equals(action)){
            // backBtn also calls success from its runnable after onBackPressed, so this success is
            // sent before the back press has run.
            backBtn(callbackContext);
            callbackContext.success();
        }else if(action_close.equals(action)){
            mActivity.finish();
            callbackContext.success();
        }else if(action_setCache.equals(action)){
            if(args.length() < 1){
                callbackContext.error("Exception: please input at least one args");
            }else{
                // getBoolean is outside a try, so a non-boolean value makes execute throw
                // JSONException.
                boolean cache = args.getBoolean(0);
                routeStrategy.setCache(mActivity, cache,callbackContext);
                callbackContext.success();
            }
        }else{
            b = false;
        }
        return b;
    }

    private void backBtn(final CallbackContext callbackContext){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
                callbackContext.success();
            }
        });
    }

    private void callRemote(String url,String param,CallbackContext callbackContext){
        // Only the remote path reports success itself; native and local hand the callback to the
        // strategy to report.
        routeStrategy.startWithRemoteUrl(mActivity,url,param);
        callbackContext.success();
    }

    private void callNative(String url,String param,final CallbackContext callbackContext){
        routeStrategy.startWithNativePage(mActivity,url,param,callbackContext);
    }

    private void callLocal(String url,String param,final CallbackContext callbackContext){
        routeStrategy.startWithLocalH5(mActivity,url,param,callbackContext);
    }
}
