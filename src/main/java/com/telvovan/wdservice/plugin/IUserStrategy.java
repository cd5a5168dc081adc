/*
 * Declares three operations (a login check, a real-name check and building request headers), each
 * given an activity and a Cordova callback to answer.
 */
package com.telvovan.wdservice.plugin;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

public interface IUserStrategy {

    //获取用户登录信息
    void checkLogin(Activity activity, CallbackContext callbackContext);

    //获取用户实名信息
    void checkRealName(Activity activity, CallbackContext callbackContext);

    /**
     * 创建请求的header信息
     */
    void header(Activity activity, CallbackContext callbackContext);

}
