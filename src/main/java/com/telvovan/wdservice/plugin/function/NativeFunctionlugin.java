/*
 * Cordova plugin that lets web code store, read and delete string values through SpfUtils, build a
 * map of request headers, and RSA-encrypt a string with a public key it is given. execute sends
 * each action name to one private handler and returns false for any other name, which Cordova
 * treats as an unhandled action. The header action reads the device id, which needs
 * READ_PHONE_STATE. When that permission is missing, the callback is parked in the static cbCtx
 * and a permission request is raised. onRequestPermissionResult then builds the headers with or
 * without the device id, depending on the outcome.
 */
package com.telvovan.wdservice.plugin.function;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvovan.commlib.http.NetSecurity;
import com.telvovan.commlib.util.DeviceUtils;
import com.telvovan.commlib.util.preferences.SpfUtils;
import com.telvovan.commlib.util.rsa.RSAUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeFunctionlugin extends BaseCordovaPlugin {
    // 沙盒存数据
    private static final String SAVE_DATA = "saveDataToSandbox";
    // 沙盒拿数据
    private static final String GET_DATA = "getDataFromSandbox";
    // 沙盒删除数据
    private static final String REMOVE_DATA = "removeDataFromSandbox";
    // 获取ParamsKeys
    private static final String GET_HEADER = "header";
    // 加密数据
    private static final String ENCRYPT_DATA = "encryptpwd";


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals(SAVE_DATA)) {
            saveData(args, callbackContext);
            return true;
        } else if (action.equals(GET_DATA)) {
            getData(args, callbackContext);
            return true;
        } else if (action.equals(REMOVE_DATA)) {
            removeData(args, callbackContext);
            return true;
        } else if (action.equals(GET_HEADER)) {
            // 判定权限
            if (!needsToAlertForRuntimePermission()) {
                // Reached below API 23 or when the permission is already granted, so the device id
                // is included.
                getHeader(true, args, callbackContext);
            } else {
                // Stored before requesting so the permission callback, which gets no callback of
                // its own, can answer this same JS call. A second header call made before the
                // result arrives replaces it.
                cbCtx = callbackContext;
                requestPermission();
            }
            return true;
        } else if (action.equals(ENCRYPT_DATA)) {
            encyptData(args, callbackContext);
            return true;
        }
        return false;
    }

    private void saveData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 2) {
            throw new IllegalArgumentException("param must be key and value");
        }
        String key = args.getString(0);
        String value = args.getString(1);
        // Both key and value must be non-empty, so an empty value is refused rather than stored;
        // deleting goes through removeData.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            SpfUtils.getInstance(mActivity).saveData(key, value);
            callbackContext.success();
        } else {
            callbackContext.error("key or value must not null");
        }
    }

    private void getData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 1) {
            throw new IllegalArgumentException("param must be a key");
        }
        String key = args.getString(0);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not null");
        }
        // Because saveData refuses empty values, an empty result means the key is absent. Both
        // branches reply success, never error.
        String values = SpfUtils.getInstance(mActivity).getString(key, "");
        if (!TextUtils.isEmpty(values)) {
            callbackContext.success(values);
        } else {
            callbackContext.success("");
        }
    }
    private void removeData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 1) {
            throw new IllegalArgumentException("param must be a key");
        }
        String key = args.getString(0);
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("key must not null");
        }
        SpfUtils.getInstance(mActivity).clearData(key);
        callbackContext.success();
    }

    private void getHeader(boolean isPermission, JSONArray args, CallbackContext callbackContex) throws JSONException {
        // Serialized with Gson and then parsed into an org.json JSONObject, so success sends a
        // JSON object rather than a quoted string.
        Map<String, String> headers = createHeaderMap(isPermission, mActivity);
        Gson gson = new Gson();
        String jsonFromMap = gson.toJson(headers);
        JSONObject jsonObj = new JSONObject(jsonFromMap);
        if (TextUtils.isEmpty(jsonFromMap)) {
            callbackContex.error("get head erorr");
        } else {
            callbackContex.success(jsonObj);
        }
    }

    /**
     * Public and static so it can be called with any Context from outside the plugin. When
     * isPermission is false, Device-ID is set to "" instead of reading the device id.
     */
    public static HashMap<String, String> createHeaderMap(boolean isPermission, Context application){
        // Called first, ahead of reading the tag and sign that feed Device-Mac below.
        NetSecurity.getInstace().encodeAccessTokenBefore();
        String mTag = NetSecurity.getInstace().getAccessTokenTag();
        String mSign = NetSecurity.getInstace().getAccessTokenSign();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("Device", "0");//0表示Android;1.表示IOS
        hashMap.put("Device-Model", Build.MODEL == null ? "" : Build.MODEL);
        hashMap.put("Device-ID", isPermission?DeviceUtils.getDeviceId(application):""); //DeviceId 默认 IMEI
        hashMap.put("Device-Version", DeviceUtils.getVersionName(application));
        // A new random UUID on each call, so every header map carries a distinct Trace-Id.
        hashMap.put("Trace-Id", UUID.randomUUID().toString());
        // hash用户登录的token信息
        String loginAuth = SpfUtils.getInstance(null).getAuth();
        // Authorization is added only when a saved login value exists; otherwise the key is left
        // out entirely, not set to empty.
        if (!TextUtils.isEmpty(loginAuth)) {
            hashMap.put("Authorization", loginAuth);//如果用户登录，需要回传登录后的值
        }
        //根据约定信息，加密成token后，回传
        hashMap.put("Device-Mac", "tag=" + mTag + ";sign=" + mSign);

        return hashMap;
    }
    // 拿到公钥和要加密的数据进行处理
    private void encyptData(JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (args.length() < 2) {
            throw new IllegalArgumentException("param must be two");
        }
        String word = args.getString(0);
        String key = args.getString(1);
        if (!TextUtils.isEmpty(word) && !TextUtils.isEmpty(key)) {
            try {
                String encyptWord = RSAUtils.encryptByPublicKey(word, key);
                callbackContext.success(encyptWord);
            } catch (Exception e) {
                e.printStackTrace();
                callbackContext.error("encypt error");
            }
            callbackContext.success();
        } else {
            callbackContext.error("key or value must not null");
        }
    }

//======================================权限========================================================
    //requeset code to request read_phone_state permission. You can assign any value
    private static final int REQUEST_CODE = 100001;
    public static CallbackContext cbCtx = null;
    // 权限判定
    private boolean needsToAlertForRuntimePermission(){
        // Runtime permissions start at Android 6.0 (API 23); below that the check always returns
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)){
            return true;
        }
        return false;
    }

    private void requestPermission(){
        // Only a permission not yet granted is added, and the list is converted to the String[]
        // that requestPermissions takes.
        ArrayList<String> permissionsToRequire =new ArrayList<>();
        if(!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)){
            permissionsToRequire.add(Manifest.permission.READ_PHONE_STATE);
        }
        String[] permissionArray= new String[permissionsToRequire.size()];
        String[] requiredPermissions=permissionsToRequire.toArray(permissionArray);
        cordova.requestPermissions(this, REQUEST_CODE, requiredPermissions);
    }
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                   int[] grantResults) throws JSONException {
        // Results for other request codes are ignored. A single denial builds headers without the
        // device id, and the device id is included only when no result is a denial. An empty
        // grantResults array therefore counts as granted.
        if(requestCode == REQUEST_CODE){
            for(int result:grantResults){
                if(result == PackageManager.PERMISSION_DENIED){
                    // args is passed as null because getHeader never reads it.
                    getHeader(false, null, cbCtx
                    );
                    return;
                }
            }
            getHeader(true, null, cbCtx);
        }

    }

}
