package app.image.pipeline;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import resource.DataResource;

/**
 * As a DataModel, a transformer also feeds a digest through updateDigest. A transform may return
 * null.
 */
public interface ResourceTransformer extends DataModel {

    @Nullable
    public DataResource transform(@NonNull Context context, DataResource result, int width,
                        int height);
}
