package com.melvezo.melvezo;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options GlideRequests stores (what Glide's annotation processor would generate from
 * MyAppGlideModule; the processor is off here). The app's module adds no options of its own.
 */
public final class GlideOptions extends RequestOptions {
}
