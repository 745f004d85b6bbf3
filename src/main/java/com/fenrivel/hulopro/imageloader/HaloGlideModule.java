package com.fenrivel.hulopro.imageloader;

import com.bumptech.glide.module.AppGlideModule;

public class HaloGlideModule  extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
