/*
 * Watches a single DownloadManager entry and forwards its state to a Handler, using the
 * DownloadManager status constant as each message's what value. Every content change reruns a
 * query filtered by the download id and reads the status, total size and bytes so far from the
 * first row. Running updates carry a 0 to 100 progress in arg1. Success and failure are sent at
 * most once, because the isEnd flag keeps its value across notifications.
 */
package com.taldelia.baselib.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

public class DownloadObserver extends ContentObserver {
    private Handler handler;
    private Context context;
    private long downloadId;
    /**
     * Set by the first terminal status seen, success or failure, so later change notifications
     * send neither again; nothing resets it.
     */
    private boolean isEnd = false;

    public DownloadObserver(Handler handler, Context context, long id) {
        // Passing the handler to the superclass makes onChange run on that handler's thread, the
        // same thread that receives the status messages.
        super(handler);
        this.handler = handler;
        this.context = context;
        this.downloadId = id;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        queryDownloadStatus();
    }

    private void queryDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The cursor is closed by try-with-resources; any exception, including one from a null
        // DownloadManager service, is printed and this notification is dropped.
        try (Cursor cursor = dm.query(query)) {
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                int totalColumnId = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                long totalSize = cursor.getLong(totalColumnId);
                int currentColumnId = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long currentSize = cursor.getLong(currentColumnId);
                int progress = 0;
                // An unknown (-1) or zero total keeps progress at 0 instead of dividing by it.
                // Example: 512 of 2048 bytes gives 25.
                if (totalSize > 0) {
                    // The product is taken in long before dividing, so large files do not overflow
                    // and truncation happens only once: 1023 of 2048 bytes gives 49.
                    progress = (int) ((currentSize * 100) / totalSize);
                }
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                        // Paused and pending are resent on every notification, unlike the two
                        // terminal states below.
                        handler.sendEmptyMessage(DownloadManager.STATUS_PAUSED);
                        break;
                    case DownloadManager.STATUS_PENDING:
                        handler.sendEmptyMessage(DownloadManager.STATUS_PENDING);
                        break;
                    case DownloadManager.STATUS_RUNNING:
                        Message message = Message.obtain();
                        message.what = DownloadManager.STATUS_RUNNING;
                        message.arg1 = progress;
                        handler.sendMessage(message);
                        break;
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (!isEnd) {
                            handler.sendEmptyMessage(DownloadManager.STATUS_SUCCESSFUL);
                        }
                        isEnd = true;
                        break;
                    case DownloadManager.STATUS_FAILED:
                        if (!isEnd) {
                            handler.sendEmptyMessage(DownloadManager.STATUS_FAILED);
                        }
                        isEnd = true;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
