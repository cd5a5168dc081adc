/*
 * Cordova plugin that answers page requests for request headers and accepts login and real-name
 * checks. For the header action it first checks that READ_PHONE_STATE is granted on API 23 and
 * later. If the permission is missing, it keeps the callback in the static cbCtx, asks for the
 * permission and completes the call in onRequestPermissionResult. Headers come from
 * createHeaderMap, are converted to JSON with Gson and returned through the callback; without the
 * permission the Device-ID value is empty.
 */
package com.telvovan.wdservice.plugin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telvovan.commlib.http.NetSecurity;
import com.telvovan.commlib.util.DeviceUtils;
import com.telvovan.commlib.util.preferences.SpfUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.BaseCordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPlugin extends BaseCordovaPlugin {

    private static final String action_check_login = "checkLogin";
    private static final String action_check_real_name = "checkRealName";

    private static final String action_header = "header";
    /**
     * Holds the latest header callback so the permission result can answer the call that started it.
     */
    public static CallbackContext cbCtx = null;
    /**
     * Tags this plugin's permission request so that onRequestPermissionResult ignores results
     * carrying other codes.
     */
    private static final int REQUEST_CODE = 100001;

    private IUserStrategy userStrategy;

    public void setUserStrategy(IUserStrategy userStrategy) {
        this.userStrategy = userStrategy;
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // For checkLogin and checkRealName, execute returns true without calling the callback at
        // all.
        boolean success = true;
        if (action_check_login.equals(action)) {
            // 直接返回成功
        } else if (action_header.equals(action)) {
            // Any exception while building headers is reported to the page as an error string
            // starting with "Exception:".
            try {
                if (!needsToAlertForRuntimePermission()) {
                    getHeader(true, args, callbackContext);
                } else {
                    cbCtx = callbackContext;
                    requestPermission();
                }
            } catch (Exception e) {
                callbackContext.error("Exception:" + e);
            }
        } else if (action_check_real_name.equals(action)) {
            // 直接返回成功
        } else {
            success = false;
        }
        return success;
    }


    /**
     * args is not read, which lets the permission callback pass null.
     */
    private void getHeader(boolean isPermission, JSONArray args, CallbackContext callbackContex) throws JSONException {
        Map<String, String> map = createHeaderMap(isPermission, mActivity);
        Gson gson = new Gson();
        String jsonFromMap = gson.toJson(map);
        JSONObject jsonObj = new JSONObject(jsonFromMap);
        if (TextUtils.isEmpty(jsonFromMap)) {
            callbackContex.error("get head erorr");
        } else {
            callbackContex.success(jsonObj);
        }
    }

    public static HashMap<String, String> createHeaderMap(boolean isPermission, Context application) {
        // Called before the tag and sign are read; those two values form the Device-Mac header.
        NetSecurity.getInstace().encodeAccessTokenBefore();
        String mTag = NetSecurity.getInstace().getAccessTokenTag();
        String mSign = NetSecurity.getInstace().getAccessTokenSign();
        HashMap<String, String> map = new HashMap<>();
        map.put("Device", "0");//写死传0
        map.put("Device-Model", Build.MODEL == null ? "" : Build.MODEL);//设备型号
        // Device-ID is empty when the caller reports the permission as missing.
        String deviceId = isPermission ? DeviceUtils.getDeviceId(application) : "";
        map.put("Device-ID", deviceId);
        map.put("Device-Version", DeviceUtils.getVersionName(application));
        // A new random UUID is generated on each call, so every header set gets its own Trace-Id.
        map.put("Trace-Id", UUID.randomUUID().toString());
        // Passes null as the context; in the main process, WdApplication.onCreate has already
        // called getInstance with the application context.
        String loginAuth = SpfUtils.getInstance(null).getAuth();
        if (!TextUtils.isEmpty(loginAuth)) {
            map.put("Authorization", loginAuth);
        }
        // For a tag of a and a sign of b, the value is tag=a;sign=b.
        map.put("Device-Mac", "tag=" + mTag + ";sign=" + mSign);
        return map;
    }

    /******************6.0权限管理********************/
    private boolean needsToAlertForRuntimePermission() {
        // Below API 23 permissions are granted at install time, so no prompt is needed there.
        return Build.VERSION.SDK_INT >= 23
                && !cordova.hasPermission(Manifest.permission.READ_PHONE_STATE);

    }

    //请求获取权限
    private void requestPermission() {
        ArrayList<String> permissionsToRequire = new ArrayList<String>();
        // The list holds at most this one permission.
        if (!cordova.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            permissionsToRequire.add(Manifest.permission.READ_PHONE_STATE);
        }

        String[] permissions = new String[permissionsToRequire.size()];
        permissions = permissionsToRequire.toArray(permissions);
        cordova.requestPermissions(this, REQUEST_CODE, permissions);
    }

    //权限回调
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions,
                                          int[] grantResults) throws JSONException {
        if (requestCode == REQUEST_CODE) {
            for (int grantResult : grantResults) {
                // A single denial is enough to build the headers without a device ID.
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // cbCtx is static, so the answer goes to the most recent header call.
                    getHeader(false, null, cbCtx);
                    return;
                }
            }
            // This call also runs when grantResults is empty, since an empty array contains no
            // denial.
            getHeader(true, null, cbCtx);
        }

    }
}
