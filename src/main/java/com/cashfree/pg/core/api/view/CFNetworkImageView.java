package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import image.cache.ImageCache;
import image.cache.ImageFetchListener;

import java.util.Objects;

/**
 * An image view that shows a placeholder, loads its URL through the image cache and shows the
 * bitmap on the main thread.
 */
public class CFNetworkImageView extends AppCompatImageView {

    /**
     * Told once per load whether the image was shown.
     */
    public interface ImageLoadListener {
        void onLoadSuccess();

        void onLoadFailure();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageLoadListener imageLoadListener;

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    /**
     * A placeholder of 0 leaves the view as it is until the image arrives.
     */
    public void loadUrl(String url, int placeholderRes) {
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
        load(url);
    }

    public void loadUrl(String url, Drawable placeholder) {
        setImageDrawable(placeholder);
        load(url);
    }

    private void load(String url) {
        setTag(url);
        ImageCache cache = ImageCache.getInstance();
        if (cache == null || url == null) {
            mainHandler.post(() -> onLoaded(url, null));
            return;
        }
        cache.load(url, new ImageFetchListener() {
            @Override
            public void onImageFetchSuccess(byte[] data) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                mainHandler.post(() -> onLoaded(url, bitmap));
            }

            @Override
            public void onImageFetchFailure() {
                mainHandler.post(() -> onLoaded(url, null));
            }
        });
    }

    /**
     * A result for a URL that the view no longer shows is dropped; a null URL keeps the placeholder.
     */
    private void onLoaded(String url, Bitmap bitmap) {
        if (!Objects.equals(url, getTag())) {
            return;
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
        if (imageLoadListener != null) {
            if (bitmap != null) {
                imageLoadListener.onLoadSuccess();
            } else {
                imageLoadListener.onLoadFailure();
            }
        }
    }
}
