package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/**
 * Stand-in for Matisse (com.zhihu.matisse): a rule a picked item must pass. filter() returns null
 * to accept the item, or the cause shown to the user when it is dropped.
 */
public abstract class Filter {

    public static final int MIN = 0;
    public static final int MAX = Integer.MAX_VALUE;
    public static final int K = 1024;

    /** The types this filter looks at. */
    protected abstract Set<MimeType> constraintTypes();

    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item's mime type is one of constraintTypes(). */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            // Matisse checks the item's content Uri via MimeType.checkType; this stub only
            // compares item.mimeType exactly.
            if (type.toString().equals(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
