/*
 * Writes and reads whole text files as UTF-8 in the app's internal files folder. It logs I/O
 * errors instead of throwing them. downloadManager keeps its post list as data.json this way.
 */
package utils;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in the app's files folder.
 */
public class ImageUtils {

    public static void saveFile(String text, String fileName, Context context) {
        // FileOutputStream truncates an existing file, so each save replaces all of its content.
        // Try-with-resources closes the stream even when the write fails.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName))) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            Log.e("ImageUtils", "could not save " + fileName, e);
        }
    }

    /** Returns null when the file does not exist or can't be read. */
    public static String readFile(String fileName, Context context) {
        File file = new File(context.getFilesDir(), fileName);
        // A missing file returns null without logging. downloadManager reads that as an empty
        // list.
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The chunks are gathered as raw bytes and decoded only at the end, so a multi-byte
            // character that spans two chunks still decodes correctly.
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            Log.e("ImageUtils", "could not read " + fileName, e);
            return null;
        }
    }
}
