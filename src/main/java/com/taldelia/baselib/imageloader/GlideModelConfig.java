/*
 * Sets Glide's app-wide defaults: an LRU memory cache of one eighth of the heap limit, a 400 MiB
 * disk cache in the external cache directory, a bitmap pool sized for three screens, and requests
 * that prefer RGB_565 and avoid hardware bitmaps. Manifest parsing for older Glide modules is
 * switched off.
 */
package com.taldelia.baselib.imageloader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class GlideModelConfig extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        int diskCacheSize = 400 * 1024 * 1024;
        // A 256 MiB heap limit gives 32 MiB of memory cache.
        int memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));

        try {
            // getExternalCacheDir returns null when shared storage is unavailable; the exception
            // is caught, no disk cache is set here, and Glide keeps its own default.
            File externalCacheDir = context.getExternalCacheDir();
            builder.setDiskCache(new DiskLruCacheFactory(externalCacheDir.getPath(), "glide_cache", diskCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setBitmapPoolScreens(3f)
                .build();
        builder.setBitmapPool(new LruBitmapPool(calculator.getBitmapPoolSize()));
        // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha channel.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565).disallowHardwareConfig());
        super.applyOptions(context, builder);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
