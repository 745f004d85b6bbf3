/*
 * Transcodes a bitmap resource into an encoded byte-array resource, JPEG at quality 100 by default
 * or any given format and quality, compressing into an in-memory stream and then recycling the
 * input.
 */
package app.transcode;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import app.image.pipeline.Options;

public class BitmapCompressor implements ResourceTranscoder {
    private final Bitmap.CompressFormat format;
    private final int quality;

    public BitmapCompressor() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapCompressor(Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }


    @Override
    public Resource transcode(Resource data, Options options) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Bitmap bitmap = (Bitmap) data.get();

        bitmap.compress(format, quality, byteArrayOutputStream);
        // Recycling comes after compress has written the bytes to the stream; the input resource
        // must not be used after this.
        data.recycle();
        return new BytesResource(byteArrayOutputStream.toByteArray());
    }
}
