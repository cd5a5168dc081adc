/*
 * Serializable so it can travel as an Intent extra; holds one flag, whether the web page hides its
 * nav bar.
 */
package org.apache.cordova.bean;

import java.io.Serializable;

/**
 * 打开web页面时的页面配置
 */
public class RouteBean implements Serializable {
    private boolean hideNavBar;

    public boolean isHideNavBar() {
        return hideNavBar;
    }

    public void setHideNavBar(boolean hideNavBar) {
        this.hideNavBar = hideNavBar;
    }
}
