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
import com.zaldevel.online.blplibs.imageloader.model.RequestOptions;

/**
 * Each override only narrows the return type so that chained calls keep ImageRequestOptions. Each
 * cast relies on the parent returning an instance of this class; otherwise it throws
 * ClassCastException.
 */
public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Unlike the others, this returns this directly and ignores whatever the parent returns.
     */
    @Override public ImageRequestOptions T() {
        super.T();
        return this;
    }

    @Override public ImageRequestOptions U() { return (ImageRequestOptions) super.U(); }

    @Override public ImageRequestOptions W() { return (ImageRequestOptions) super.W(); }

    @Override public ImageRequestOptions X() { return (ImageRequestOptions) super.X(); }

    @Override public ImageRequestOptions override(int width, int height) { return (ImageRequestOptions) super.override(width, height); }

    @Override public ImageRequestOptions b0(int priority) { return (ImageRequestOptions) super.b0(priority); }

    @Override public ImageRequestOptions priority(Priority priority) { return (ImageRequestOptions) super.priority(priority); }

    @Override public <Y> ImageRequestOptions set(Option<Y> option,
                                            Y value) { return (ImageRequestOptions) super.set(option, value); }

    @Override public ImageRequestOptions signature(Key key) { return (ImageRequestOptions) super.signature(key); }

    @Override public ImageRequestOptions sizeMultiplier(float sizeMultiplier) { return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier); }

    @Override public ImageRequestOptions j0(boolean useUnlimitedSourceGeneratorsPool) { return (ImageRequestOptions) super.j0(useUnlimitedSourceGeneratorsPool); }

    @Override public ImageRequestOptions k0(Transformation<Bitmap> transformation) { return (ImageRequestOptions) super.k0(transformation); }

    @Override public ImageRequestOptions o0(boolean skip) { return (ImageRequestOptions) super.o0(skip); }

    @Override
    public ImageRequestOptions apply(BaseRequestOptions<?> o) {
        // Merges o into these options. The result keeps this type only if the parent returns the
        // same instance or another ImageRequestOptions.
        return (ImageRequestOptions) super.apply(o);
    }

    @Override
    public ImageRequestOptions c() {
        return (ImageRequestOptions) super.c();
    }

    @Override
    public ImageRequestOptions d() {
        return (ImageRequestOptions) super.d();
    }

    @Override
    public ImageRequestOptions clone() {
        // The cast holds as long as the parent clone keeps the runtime class, so a copy can be
        // changed without affecting the original.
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
        return (ImageRequestOptions) super.format(format);
    }
}
