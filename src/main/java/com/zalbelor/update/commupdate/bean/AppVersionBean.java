/*
 * Holds the fields parsed from the server's version replies: ApkInfo for the app package and
 * ResourceInfo for the web resource package.
 */
package com.zalbelor.update.commupdate.bean;

import com.zalbelor.update.commupdate.manager.UpdateManager;

/**
 * 服务器返回的版本信息：最新APK和最新资源包
 */
public class AppVersionBean {

    public static class ApkInfo {
        public int versionCode;
        public String versionName;
        /**
         * 低于此版本号的客户端必须更新
         */
        public int minVersionCode;
        /**
         * 更新说明，各条以';'分隔
         */
        public String versionInfo;
        public String downloadUrl;

        /**
         * Example with versionCode 30 and minVersionCode 25: current 30 gives UN_UPDATE, 27 gives
         * CHANGE_UPDATE, and 20 gives FORCE_UPDATE.
         */
        public int isForceUpdate(int curVersion) {
            if (versionCode <= curVersion) return UpdateManager.UN_UPDATE;
            if (curVersion < minVersionCode) return UpdateManager.FORCE_UPDATE;
            return UpdateManager.CHANGE_UPDATE;
        }

        public String getVersionInfo() {
            // Null becomes an empty string so callers can split on ';' without a null check.
            return versionInfo == null ? "" : versionInfo;
        }
    }

    public static class ResourceInfo {
        public String versionName;
        public String downloadUrl;
    }
}
