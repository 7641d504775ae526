package com.bumptech.glide.load.p.h;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.n.Resource;
import com.bumptech.glide.load.p.d.BytesResource;
import com.bumptech.glide.load.p.g.GifDrawable;

import d.d.a.s.a;

import java.nio.ByteBuffer;

/**
 * An {@link ResourceTranscoder} that converts {@link com.bumptech.glide.load.p.g.GifDrawable} into
 * bytes by obtaining the original bytes of the GIF from the {@link ByteBuffer}.
 */
public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {
  @Override
  public Resource<byte[]> transcode(Resource<GifDrawable> toTranscode, Options options) {
    GifDrawable gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    // The result is built from the GIF's own encoded buffer, not from rendered frames; options are
    // not consulted.
    return new BytesResource(a.c(byteBuffer));
  }
}
