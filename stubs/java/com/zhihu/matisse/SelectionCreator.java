package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.util.ArrayList;
import java.util.Set;

/**
 * Stand-in for Matisse (com.zhihu.matisse): the options of one pick. The picking is done by the
 * system picker (ACTION_GET_CONTENT) limited to the chosen types; maxSelectable, the filters and
 * the listener apply to what it returns (see Matisse.obtainResult). The options that shape Matisse's own
 * gallery screen (countable, capture, captureStrategy, gridExpectedSize, restrictOrientation,
 * thumbnailScale, imageEngine, originalEnable) have no counterpart in the system picker.
 */
public final class SelectionCreator {

    private final Activity activity;
    private final Set<MimeType> mimeTypes;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
        Matisse.sMaxSelectable = 1;
        Matisse.sFilters = new ArrayList<>();
        Matisse.sOnSelectedListener = null;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    /** At most this many picked items are kept. */
    public SelectionCreator maxSelectable(int maxSelectable) {
        // Matisse throws IllegalArgumentException for a value below 1; this stub stores any value
        // as given.
        Matisse.sMaxSelectable = maxSelectable;
        return this;
    }

    /** Picked items this filter refuses are dropped, and its message is shown as a toast. */
    public SelectionCreator addFilter(Filter filter) {
        // Matisse throws IllegalArgumentException for a null filter; this stub adds it unchecked.
        Matisse.sFilters.add(filter);
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        // Matisse throws IllegalArgumentException unless scale lies in (0, 1]; this stub ignores
        // the value.
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        return this;
    }

    public SelectionCreator setOnSelectedListener(OnSelectedListener listener) {
        Matisse.sOnSelectedListener = listener;
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /**
     * Opens the system image picker; the activity gets the result in onActivityResult with this
     * request code.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String[] types = new String[mimeTypes.size()];
        int i = 0;
        for (MimeType type : mimeTypes) {
            types[i++] = type.toString();
        }
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        if (Matisse.sMaxSelectable > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
