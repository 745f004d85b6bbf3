package app.image.pipeline;

import com.bumptech.glide.load.Key;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

/**
 * As a Key, a transformer also feeds a digest through updateDigest. A transform may return
 * null.
 */
public interface ResourceTransformer extends Key {

    @Nullable
    public Resource transform(@NonNull Context context, Resource result, int width,
                        int height);
}
