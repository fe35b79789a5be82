package com.dravoria.numbercoloring.pixelart;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores pictures in the device's image gallery.
 */
public class GalleryHelper {
    /**
     * Adds the bitmap as a new PNG image of the media store and returns its uri; throws, leaving
     * nothing behind, where it cannot.
     */
    public static String insertImage(ContentResolver resolver, Bitmap bitmap, String title, String description)
            throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) throw new IOException("The media store took no image");
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("The image could not be written");
            }
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        return uri.toString();
    }
}
