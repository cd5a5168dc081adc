/*
 * Cordova web activity for the app's pages. It supplies the package name as the intent filter
 * host, adds an app and version suffix to the WebView user agent, and offers a loading dialog that
 * is created on first use.
 */
package com.telvovan.wdservice.activity;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.telvovan.commlib.loadview.CustomProgressDialog;
import com.telvovan.commlib.util.DeviceUtils;

import org.apache.cordova.BaseCordovaWebActivity;

public class WebIndexActivity extends BaseCordovaWebActivity {
    private CustomProgressDialog loadingDialog;

    private String packetName;

    private String PREFS_NAME = "com.telvovan.commupdate";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so getIntentFilterDataHostName already has a value if the
        // base class asks for it during creation.
        packetName = getPackageName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserAgent(WebSettings webSettings) {
        // With version name 4.1.0 the suffix reads " TelvoVan(wdserver/4.1.0) Cordova/1.0.0".
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TelvoVan(wdserver/" + DeviceUtils.getVersionName(this) + ") Cordova/1.0.0");
    }

    @Override
    public String getIntentFilterDataHostName() {
        return packetName;
    }

    public void showLoadingDialog() {
        // One dialog is created on first use and reused by later calls.
        if(loadingDialog==null)
            loadingDialog=new CustomProgressDialog(mContext,"加载中...");
        loadingDialog.show();
    }

    public void hideLoadingDialog(){
        // Does nothing when the dialog was never created.
        if(loadingDialog!=null)
            loadingDialog.dismiss();
    }
}
