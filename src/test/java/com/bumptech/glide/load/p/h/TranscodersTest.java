/*
 * Checks two transcoders: the bitmap one must wrap the very same Bitmap in its drawable, and the
 * GIF one must return exactly the bytes the GIF drawable was decoded from.
 */
package com.bumptech.glide.load.p.h;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;

import java.nio.ByteBuffer;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranscodersTest {

    @Test
    public void bitmapBecomesDrawableAndGifBecomesItsBytes() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        // The drawable must hold the same Bitmap instance, not a copy.
        assertSame(bitmap, new BitmapDrawableTranscoder(context.getResources())
                .transcode(BitmapResource.obtain(bitmap, new BitmapPoolAdapter()), new Options()).get().getBitmap());

        // A small GIF given inline as Base64 and decoded at a requested size of one by one.
        byte[] gif = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");
        assertArrayEquals(gif, new GifDrawableBytesTranscoder()
                .transcode(new ByteBufferGifDecoder(context).decode(ByteBuffer.wrap(gif), 1, 1, new Options()), new Options()).get());
    }
}
