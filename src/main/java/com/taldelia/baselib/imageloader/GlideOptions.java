/*
 * Overrides apply only to narrow its return type, so a chain of calls on these options keeps the
 * GlideOptions type for the caller.
 */
package com.taldelia.baselib.imageloader;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The RequestOptions type kept by GlideRequests (written by hand in place of Glide's generated
 * one).
 */
public final class GlideOptions extends RequestOptions {

    @Override
    public GlideOptions apply(BaseRequestOptions<?> options) {
        return (GlideOptions) super.apply(options);
    }
}
