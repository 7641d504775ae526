package com.bumptech.glide.load.p.h;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.n.Resource;
import com.bumptech.glide.load.p.c.LazyBitmapDrawableResource;

import d.d.a.s.j_2;

/**
 * An {@link ResourceTranscoder} that converts {@link Bitmap}s into
 * {@link BitmapDrawable}s.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  /**
   * Kept so every drawable this transcoder produces is built against the same Resources.
   */
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    this.resources = j_2.d(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
    // Wraps the incoming bitmap resource with the stored Resources on each call; options are not
    // consulted.
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
