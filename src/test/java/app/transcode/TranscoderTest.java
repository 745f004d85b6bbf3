/*
 * Exercises the byte transcoders on a 4x4 red ARGB bitmap. BitmapCompressor writes PNG or, by
 * default, JPEG, and each is checked by its leading signature bytes. DrawableTranscoder turns a
 * bitmap drawable into PNG bytes and returns null for a plain ColorDrawable. BitmapPoolAdapter is
 * Glide's pool that keeps nothing, so resources need no further setup.
 */
package app.transcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.image.pipeline.Options;

@RunWith(RobolectricTestRunner.class)
public class TranscoderTest {

    /**
     * The first four bytes of the PNG signature: 0x89 followed by the letters P, N and G.
     */
    private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G'};

    private final BitmapPool pool = new BitmapPoolAdapter();

    private Resource redBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Each call builds a new resource, so the two transcodes in one test never share a bitmap.
        return BitmapResource.obtain(bitmap, pool);
    }

    @Test
    public void compressorTurnsABitmapIntoPngOrJpegBytes() {
        byte[] png = (byte[]) new BitmapCompressor(Bitmap.CompressFormat.PNG, 100)
                .transcode(redBitmap(), new Options()).get();
        assertArrayEquals(PNG_MAGIC, Arrays.copyOf(png, 4));

        // The default compressor writes JPEG (SOI marker FF D8).
        byte[] jpeg = (byte[]) new BitmapCompressor().transcode(redBitmap(), new Options()).get();
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(jpeg, 2));
    }

    @Test
    public void bitmapDrawableTranscodesToBytesOtherDrawablesToNull() {
        // The bitmap is wrapped in a drawable resource, which DrawableTranscoder then turns back
        // into bytes.
        Resource drawable = new ResourcesBitmapTranscoder(
                RuntimeEnvironment.getApplication().getResources()).transcode(redBitmap(), new Options());
        DrawableTranscoder transcoder = new DrawableTranscoder(pool,
                new BitmapCompressor(Bitmap.CompressFormat.PNG, 100), new ByteBufferDrawableTranscoder());

        byte[] bytes = (byte[]) transcoder.transcode(drawable, new Options()).get();
        assertArrayEquals(PNG_MAGIC, Arrays.copyOf(bytes, 4));
        // A ColorDrawable has no bitmap to compress, so the transcoder gives null instead of a
        // resource.
        assertNull(transcoder.transcode(new SimpleResource<>(new ColorDrawable(Color.RED)), new Options()));
    }
}
