/*
 * A stateless helper that starts a Glide load into an ImageView, falling back to the placeholder
 * resource when the load cannot even start.
 */
package com.zaldevel.online.blplibs.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image URL into a view, showing the placeholder until it arrives or when it fails.
 */
public final class GlideImageLoader {
    private GlideImageLoader() {
    }

    public static void displayImage(Context context, ImageView imageView, String url, int placeholderRes) {
        try {
            Glide.with(context).asDrawable().load(url).placeholder(placeholderRes)
                    .into(imageView);
        } catch (Exception e) {
            imageView.setImageResource(placeholderRes);
        }
    }
}
