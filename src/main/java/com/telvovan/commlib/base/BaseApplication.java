/*
 * Application base extending MultiDexApplication; it adds no members of its own.
 */
package com.telvovan.commlib.base;

import android.support.multidex.MultiDexApplication;

public class BaseApplication extends MultiDexApplication {
}
