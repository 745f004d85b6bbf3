/*
 * Glide app module found through the @GlideModule annotation; it turns off reading Glide modules
 * from the manifest.
 */
package com.fenrivel.hulopro.imageloader;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class HaloGlideModule  extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
