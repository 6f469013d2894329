/*
 * Two independent static helpers that turn a failure into a null or false result and print the
 * exception, so callers check the return value instead of catching.
 */
package com.taldelia.baselib.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads and writes whole text files (UTF-8).
 */
public class FileIOUtils {

    private FileIOUtils() {
    }

    /**
     * @return the file's text, or null when the file is missing or cannot be read
     */
    public static String readFile2String(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when the file is opened, and the loop reads
            // until the buffer is full or the stream ends early.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank in the meantime
            // gives the shorter text.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content, creating its parent directories first.
     *
     * @return true when written
     */
    public static boolean writeFileFromString(String path, String content) {
        File file = new File(path);
        File parent = file.getParentFile();
        // If mkdirs fails the method returns false without trying to write; a bare file name has
        // no parent and is written in the working directory.
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        // FileOutputStream truncates an existing file, so the old content is fully replaced.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
