/*
 * Narrows Glide's RequestOptions so each chained option shown returns ImageRequestOptions, and a
 * chain of calls keeps this type without casts. Each override calls the parent and casts the
 * result. ImageRequestManager relies on apply to turn plain RequestOptions into this class before
 * storing them as defaults.
 */
package com.zaldevel.online.blplibs.imageloader.model;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so no further subclass can change the type these casts produce.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @Override public ImageRequestOptions lock() {
        // Locking is done by the parent; this override only changes the declared return type and
        // returns the same object.
        super.lock();
        return this;
    }

    @Override public ImageRequestOptions centerCrop() { return (ImageRequestOptions) super.centerCrop(); }

    @Override public ImageRequestOptions centerInside() { return (ImageRequestOptions) super.centerInside(); }

    @Override public ImageRequestOptions circleCrop() { return (ImageRequestOptions) super.circleCrop(); }

    /**
     * Width and height are target pixels passed unchanged to the parent.
     */
    @Override public ImageRequestOptions override(int width, int height) { return (ImageRequestOptions) super.override(width, height); }

    @Override public ImageRequestOptions placeholder(int resourceId) { return (ImageRequestOptions) super.placeholder(resourceId); }

    @Override public ImageRequestOptions priority(Priority priority) { return (ImageRequestOptions) super.priority(priority); }

    @Override public <Y> ImageRequestOptions set(Option<Y> option,
                                            Y value) { return (ImageRequestOptions) super.set(option, value); }

    @Override public ImageRequestOptions signature(Key key) { return (ImageRequestOptions) super.signature(key); }

    @Override public ImageRequestOptions sizeMultiplier(float sizeMultiplier) { return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier); }

    @Override public ImageRequestOptions useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) { return (ImageRequestOptions) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool); }

    @Override public ImageRequestOptions transform(Transformation<Bitmap> transformation) { return (ImageRequestOptions) super.transform(transformation); }

    @Override public ImageRequestOptions skipMemoryCache(boolean skip) { return (ImageRequestOptions) super.skipMemoryCache(skip); }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> o) {
        // Copies the other options' settings into this object. ImageRequestManager calls this on a
        // fresh instance, so the value it stores is this type.
        return (ImageRequestOptions) super.apply(o);
    }

    @Override
    public ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }

    @Override
    public ImageRequestOptions dontAnimate() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public ImageRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is also ImageRequestOptions and the
        // cast holds.
        return (ImageRequestOptions) super.clone();
    }

    @Override
    public ImageRequestOptions decode(Class<?> resourceClass) {
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    @Override
    public ImageRequestOptions format(DecodeFormat format) {
        // Sets the preferred bitmap config, the same setting GlideConfiguration applies by default
        // with PREFER_ARGB_8888.
        return (ImageRequestOptions) super.format(format);
    }
}
