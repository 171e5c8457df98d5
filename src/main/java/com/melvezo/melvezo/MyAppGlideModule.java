package com.melvezo.melvezo;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Application Glide module; registering it makes the generated Glide API available.
 */

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
    // leave empty unless using custom Glide extensions
}
