package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Stand-in for the RxPermissions library, which no registry here serves: request answers at once
 * whether every permission is granted now, and asks the system for the missing ones.
 */
public class RxPermissions {
    private static RxPermissions sInstance;
    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) sInstance = new RxPermissions(context);
        return sInstance;
    }

    public Observable<Boolean> request(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty() && mContext instanceof Activity) {
            ((Activity) mContext).requestPermissions(missing.toArray(new String[0]), 0);
        }
        return Observable.just(missing.isEmpty());
    }
}
