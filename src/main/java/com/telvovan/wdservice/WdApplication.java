/*
 * Performs one-time setup only when the app's main process starts, and skips it in any other
 * process of the same app. In the main process it initializes the debug flag, network security,
 * preferences and Retrofit. It then puts a device identifier into the static pIDNumber: the stored
 * value if there is one, otherwise a new one from Installation.id that is saved back to
 * preferences.
 */
package com.telvovan.wdservice;

import android.app.Application;
import android.os.Process;
import android.text.TextUtils;

import com.telvovan.commlib.http.NetSecurity;
import com.telvovan.commlib.http.RetrofitUtils;
import com.telvovan.commlib.util.ApplicationUtils;
import com.telvovan.commlib.util.Installation;
import com.telvovan.commlib.util.ToolUtils;
import com.telvovan.commlib.util.preferences.SpfUtils;

public class WdApplication extends Application {
    /**
     * 作用：设备标识
     */
    public static String pIDNumber;

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMySelfProgress()) {
            ApplicationUtils.synIsDebug(getApplicationContext());
            NetSecurity.init(this.getApplicationContext());
            SpfUtils.getInstance(this.getApplicationContext());
            RetrofitUtils.init(getApplicationContext(),"http://www.baidu.com");// Okhttp 使用
            pIDNumber = SpfUtils.getInstance(getApplicationContext()).getDeviceId();
            if (TextUtils.isEmpty(pIDNumber)) {
                pIDNumber = Installation.id(getApplicationContext());
                SpfUtils.getInstance(getApplicationContext()).setDeviceId(pIDNumber);
            }
        }
    }


    /**
     * Compares the current process name with the application id; an empty process name counts as
     * not the main process.
     */
    private boolean isMySelfProgress() {
        String processName = ToolUtils.getProcessName(this, Process.myPid());
        if (!TextUtils.isEmpty(processName)) {
            return processName.equals(BuildConfig.APPLICATION_ID);
        }
        return false;
    }
}
