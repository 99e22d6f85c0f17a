/*
 * Makes Glide's request manager use the custom types: default options are stored as
 * ImageRequestOptions, and each builder it creates through as is an ImageRequestBuilder. The typed
 * overrides for bitmaps, drawables, Uris and resource ids cast the parent's results. Those casts
 * hold because the parent produces its builders through the overridden as.
 */
package com.zaldevel.online.blplibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Options that are already ImageRequestOptions pass through as they are. Any other options
        // are copied into a new ImageRequestOptions through apply, so setRequestOptions always hands the parent
        // that type.
        if (toSet instanceof ImageRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new ImageRequestOptions().apply(toSet));
        }
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        // Bitmap requests also come from as, so the raw cast to ImageRequestBuilder holds.
        return (ImageRequestBuilder) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Uri uri) {
        return (ImageRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Uses the parent manager's glide and context fields and passes this manager, so the
        // builder's requests belong to this manager.
        return new ImageRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }
}
