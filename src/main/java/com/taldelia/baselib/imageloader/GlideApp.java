/*
 * with(activity) is the only entry point: it asks the shared retriever for the activity's request
 * manager and returns it as GlideRequests. The retriever is created on first use and kept for the
 * life of the process, so all managers it hands out come from the same factory.
 */
package com.taldelia.baselib.imageloader;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Entry point for GlideRequests, written by hand in place of Glide's generated one. Glide.with
 * would hand out plain RequestManagers (its factory for GlideRequests only comes from a generated
 * module), so this keeps a retriever of its own whose factory builds GlideRequests; it ties each
 * request manager to the activity's lifecycle the same way.
 */
public final class GlideApp {

    /**
     * Shared by all callers and created lazily in retriever().
     */
    private static RequestManagerRetriever retriever;

    private GlideApp() {
    }

    /**
     * synchronized, so concurrent first calls still create a single retriever.
     */
    private static synchronized RequestManagerRetriever retriever() {
        if (retriever == null) {
            retriever = new RequestManagerRetriever(new RequestManagerRetriever.RequestManagerFactory() {
                @Override
                public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
                    return new GlideRequests(glide, lifecycle, treeNode, context);
                }
            });
        }
        return retriever;
    }

    public static GlideRequests with(Activity activity) {
        RequestManager requestManager = retriever().get(activity);
        if (requestManager instanceof GlideRequests) {
            return (GlideRequests) requestManager;
        }
        // Glide.with(activity) was called first and put a plain RequestManager on this activity;
        // use the application-wide GlideRequests instead.
        return (GlideRequests) retriever().get(activity.getApplicationContext());
    }
}
