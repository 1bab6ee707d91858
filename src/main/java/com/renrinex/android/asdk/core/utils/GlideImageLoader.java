/*
 * Picks the most specific Glide request manager for whatever object the caller passes, falling
 * back to the application context. It then loads a URL into an ImageView with the given options
 * and a listener that never consumes events.
 */
package com.renrinex.android.asdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.renrinex.android.asdk.core.ASDKManager;

public abstract class GlideImageLoader {
    public static void loadImage(Object caller, String url, ImageView target, RequestOptions options) {
        RequestManager requestManager = null;
        try {
            // Fragments qualify only while attached; a detached fragment matches no branch and
            // ends up with the application-scoped manager.
            if (caller instanceof Fragment && ((Fragment) caller).isAdded()) {
                requestManager = Glide.with((Fragment) caller);
            } else if (caller instanceof android.app.Fragment && ((android.app.Fragment) caller).isAdded()) {
                requestManager = Glide.with((android.app.Fragment) caller);
            } else if (caller instanceof FragmentActivity) {
                requestManager = Glide.with((FragmentActivity) caller);
            } else if (caller instanceof Activity) {
                requestManager = Glide.with((Activity) caller);
            } else if (caller instanceof View) {
                requestManager = Glide.with((View) caller);
            } else if (caller instanceof Context) {
                requestManager = Glide.with((Context) caller);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs both when no branch matched and when Glide.with threw, so the load below always
            // has a manager; such requests are tied to the application rather than to a screen.
            if (null == requestManager) {
                requestManager = Glide.with(ASDKManager.app);
            }
        }

        requestManager
                .load(url)
                .apply(options)
                .listener(new NoOpRequestListener())
                .thumbnail((RequestBuilder<Drawable>) null)
                .into(target);
    }
}
