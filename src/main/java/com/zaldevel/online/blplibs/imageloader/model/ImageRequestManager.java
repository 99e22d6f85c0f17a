package com.zaldevel.online.blplibs.imageloader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.zaldevel.online.blplibs.imageloader.model.RequestOptions;

/**
 * RequestManager whose options and builders are this package's subclasses, so calls chained from
 * it keep those types.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void v(RequestOptions toSet) {
        // Options that are already ImageRequestOptions pass through as they are. Any other options
        // are copied into a new ImageRequestOptions through apply, so v always hands the parent
        // that type.
        if (toSet instanceof ImageRequestOptions) {
            super.v(toSet);
        } else {
            super.v(new ImageRequestOptions().apply(toSet));
        }
    }

    @Override
    public ImageRequestBuilder<Bitmap> f() {
        // These casts hold only when the parent builds its builder through as() below. Otherwise
        // they throw ClassCastException.
        return (ImageRequestBuilder) super.f();
    }

    @Override
    public ImageRequestBuilder<Drawable> k() {
        return (ImageRequestBuilder<Drawable>) super.k();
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
        // Always creates a new builder bound to this manager, so every builder made here is an
        // ImageRequestBuilder.
        return new ImageRequestBuilder<ResourceType>(c, this, resourceClass, d);
    }
}
