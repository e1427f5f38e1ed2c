package de.rendavia.ui.ticket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import javax.inject.Inject;

/**
 * Stateless helper. The package-private constructor limits creation to injection or code in this
 * package.
 */
public class Base64BitmapHelper {

    @Inject
    Base64BitmapHelper() {
    }

    /**
     * Converts a base64 encoded string into a bitmap.
     *
     * @param base64 The string containing the base64 encoded data
     * @return The decoded Bitmap, or null if the input is null or cannot be decoded
     */
    public Bitmap getBitmap(@Nullable final String base64) {
        if (base64 == null) {
            return null;
        }

        final byte[] data;
        try {
            // Malformed base64 throws IllegalArgumentException, which is mapped to null just like
            // null input.
            data = Base64.decode(base64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(Base64BitmapHelper.class.getSimpleName(), "Base64 decode error", e);
            return null;
        }

        // Also returns null when the decoded bytes are not an image format BitmapFactory
        // recognises.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
