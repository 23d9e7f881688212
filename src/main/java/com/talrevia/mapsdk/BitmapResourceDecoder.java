/*
 * Adapts a Bitmap that is already decoded to the Resource interface and does no decoding work.
 * decode ignores the width, height and options it is given and wraps the source, and handles
 * accepts every input.
 */
package com.talrevia.mapsdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    @Override
    public Resource<Bitmap> decode(@NonNull Bitmap source, int width, int height, @NonNull DecodeOptions options) {
        return new BitmapResource(source);
    }

    @Override
    public boolean handles(@NonNull Bitmap source, @NonNull DecodeOptions options) {
        // Always true, so this decoder claims any bitmap whatever the options.
        return true;
    }

    /**
     * Holds the bitmap it was given for the life of the resource.
     */
    private static final class BitmapResource implements Resource<Bitmap> {

        private final Bitmap bitmap;

        BitmapResource(@NonNull Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @NonNull
        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @NonNull
        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            // Size comes from ImageUtil's byte count for the wrapped bitmap.
            return ImageUtil.getBitmapByteSize(bitmap);
        }

        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
