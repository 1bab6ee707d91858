/*
 * Glide request listener that is told of load failures and successes but handles neither.
 */
package com.renrinex.android.asdk.core.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class NoOpRequestListener implements RequestListener<Drawable> {

    /**
     * Returning false lets Glide go on with its normal failure handling, such as showing an error
     * placeholder set in the options.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
        return false;
    }

    /**
     * Returning false leaves Glide to put the drawable into the target as usual.
     */
    @Override
    public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
        return false;
    }

}
