/*
 * Loads an image URL as a Bitmap through Glide and forwards the outcome to a two-method listener.
 */
package com.telvovan.wdservice.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideWrapper {

    public interface GlideLoadResultListener {
        void onLoadFailed(Exception e);

        void onLoadSuccess(Bitmap resource);
    }

    /**
     * 以Bitmap加载图片，结果在主线程回调
     */
    public static void glideAsBitmap(Context context, String url, final GlideLoadResultListener listener) {
        // Glide.with ties the request to the context's lifecycle. A SimpleTarget has no view to
        // size against, so the bitmap is decoded at its original size.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Both callbacks run on the main thread, so the listener may update views
                // directly.
                listener.onLoadSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, android.graphics.drawable.Drawable errorDrawable) {
                listener.onLoadFailed(e);
            }
        });
    }
}
