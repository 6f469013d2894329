package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.listener.OnSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for Matisse (com.zhihu.matisse): picks images through the system picker and reads the
 * picked ones back from the result Intent. The picked Uris are filtered (the added filters, then
 * maxSelectable); a file: Uri gives its own path, a content: Uri is copied into the app's cache
 * directory and that copy's path is given.
 */
public final class Matisse {

    /** Application context captured in from(); used to read and copy the picked items. */
    static Context sAppContext;
    static int sMaxSelectable = 1;
    static List<Filter> sFilters = new ArrayList<>();
    static OnSelectedListener sOnSelectedListener;

    /** The last result read, so reading the same Intent again gives the same lists. */
    private static Intent sLastData;
    private static List<Uri> sLastUris;
    private static List<String> sLastPaths;

    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        sAppContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    /** mediaTypeExclusive has no effect: only images can be picked. */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<Uri> obtainResult(Intent data) {
        readResult(data);
        return sLastUris;
    }

    /** A path is null when a picked content could not be copied. */
    public static List<String> obtainPathResult(Intent data) {
        readResult(data);
        return sLastPaths;
    }

    private static void readResult(Intent data) {
        if (data == sLastData) {
            return;
        }
        List<Uri> picked = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                if (clipData.getItemAt(i).getUri() != null) {
                    picked.add(clipData.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }

        List<Uri> uris = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (Uri uri : picked) {
            // Picks past maxSelectable are dropped here without a message, whereas Matisse stops
            // the extra selection in its own grid. Refused items skip the add below, so they never
            // count toward the limit.
            if (uris.size() >= sMaxSelectable) {
                break;
            }
            String displayName = queryDisplayName(uri);
            Item item = new Item(uri, mimeTypeOf(uri, displayName), sizeOf(uri));
            IncapableCause cause = check(item);
            if (cause != null) {
                // A refused item is dropped only after the pick, with a toast. Matisse refuses it
                // in its own grid as it is tapped.
                Toast.makeText(sAppContext, cause.getMessage(), Toast.LENGTH_SHORT).show();
                continue;
            }
            uris.add(uri);
            paths.add(pathOf(uri, uris.size(), displayName));
        }
        sLastData = data;
        sLastUris = uris;
        sLastPaths = paths;
        // This stub fires the listener once, when the result is read, with the final lists.
        // Matisse fires it inside its picker each time the selection changes.
        if (sOnSelectedListener != null) {
            sOnSelectedListener.onSelected(uris, paths);
        }
    }

    /** The first cause with which one of the added filters refuses the item, or null. */
    private static IncapableCause check(Item item) {
        for (Filter filter : sFilters) {
            IncapableCause cause = filter.filter(sAppContext, item);
            if (cause != null) {
                return cause;
            }
        }
        return null;
    }

    private static boolean isFile(Uri uri) {
        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    private static String mimeTypeOf(Uri uri, String displayName) {
        if (!isFile(uri)) {
            String type = sAppContext.getContentResolver().getType(uri);
            if (type != null) {
                return type;
            }
        }
        String name = displayName != null ? displayName : uri.getLastPathSegment();
        if (name == null || name.lastIndexOf('.') < 0) {
            return null;
        }
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static long sizeOf(Uri uri) {
        if (isFile(uri)) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = sAppContext.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        }
        return 0;
    }

    private static String queryDisplayName(Uri uri) {
        if (isFile(uri)) {
            return uri.getLastPathSegment();
        }
        try (Cursor cursor = sAppContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** The file path of the item; a content: item is copied into cache/matisse first. */
    private static String pathOf(Uri uri, int index, String displayName) {
        if (isFile(uri)) {
            return uri.getPath();
        }
        File dir = new File(sAppContext.getCacheDir(), "matisse");
        dir.mkdirs();
        String name = displayName != null ? displayName.replace('/', '_') : "image";
        File copy = new File(dir, index + "_" + name);
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return copy.getAbsolutePath();
    }
}
