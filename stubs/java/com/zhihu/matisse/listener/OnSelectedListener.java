package com.zhihu.matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Stand-in for Matisse (com.zhihu.matisse): told of the selection (Uris and file paths) once the
 * picked items have been read and filtered.
 */
public interface OnSelectedListener {

    void onSelected(List<Uri> uriList, List<String> pathList);
}
