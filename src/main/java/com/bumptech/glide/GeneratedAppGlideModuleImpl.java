/*
 * Glide's entry point for the app module: every builder and registry call is handed straight to
 * one GlideConfiguration, and Glide builds each RequestManager through the factory below. As a
 * result, the object that Glide.with returns is an ImageRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.zaldevel.online.blplibs.imageloader.model.GlideConfiguration;
import com.zaldevel.online.blplibs.imageloader.model.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor would generate for the app's module: Glide finds this class
 * by name, applies GlideConfiguration, and builds every RequestManager as an ImageRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    /**
     * The single delegate that receives all three configuration callbacks below.
     */
    private final GlideConfiguration appGlideModule = new GlideConfiguration();

    /**
     * The context is unused; Glide passes it when it creates this class by name.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module found by manifest parsing is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Matches the factory's constructor signature, so Glide.with always returns an
        // ImageRequestManager, and callers can cast to it.
        return ImageRequestManager::new;
    }
}
