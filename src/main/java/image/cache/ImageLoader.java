/*
 * Resolves an image URL by asking the disk store first and falling back to a network request on a
 * miss. A fetched image is saved to the disk store and a trim is requested before the listener
 * hears of it, while every error path maps to onImageFetchFailure. The listener may be null, in
 * which case results are dropped.
 */
package image.cache;

import app.http.pinning.HttpCallback;
import app.http.pinning.NetworkChecks;

import image.request.ImageNetworkRequest;

public class ImageLoader {


    public void load(String imageURL, ImageFetchListener listener, NetworkChecks networkChecks, image.cache.db.ImageCache diskStore) {
        // Returns at once; the outcome arrives through the disk store's callback, which hands its
        // bytes, or null on a miss, to deliverOrFetch.
        diskStore.loadImage(imageURL, data -> deliverOrFetch(listener, diskStore, imageURL, networkChecks, data));
    }

    private void deliverOrFetch(ImageFetchListener listener, image.cache.db.ImageCache diskStore, String imageURL, NetworkChecks networkChecks, byte[] data) {
        if (data != null) {
            // Load From Cache
            notifySuccess(data, listener);
        } else {
            // onResponse alone reports success; onError, onErrorAfterRetry, onNetworkNotConnected
            // and onRequestCancelled each report failure, and onStart and onFinish report nothing.
            HttpCallback callback = new HttpCallback() {
                @Override
                public void onError(byte[] bytes) {
                    notifyFailure(listener);
                }

                @Override
                public void onErrorAfterRetry() {
                    notifyFailure(listener);
                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onNetworkNotConnected() {
                    notifyFailure(listener);
                }

                @Override
                public void onRequestCancelled() {
                    notifyFailure(listener);
                }

                @Override
                public void onResponse(byte[] bytes) {
                    // The bytes are saved under the same URL key that loadImage looks up, and a
                    // trim request follows each save.
                    diskStore.saveImage(imageURL, bytes, System.currentTimeMillis() / 1000);
                    diskStore.trimCacheAsync();
                    notifySuccess(bytes, listener);
                }

                @Override
                public void onStart() {

                }
            };
            // Fetch from server
            ImageNetworkRequest request = new ImageNetworkRequest(imageURL, diskStore.getExecutor());
            // The request runs on the disk store's executor, and the listener and network checks
            // are attached before fetchImage starts it.
            request.setResponseListener(callback);
            request.setNetworkChecks(networkChecks);
            request.fetchImage(imageURL);
        }
    }

    private void notifyFailure(ImageFetchListener listener) {
        if (listener != null) {
            listener.onImageFetchFailure();
        }
    }

    private void notifySuccess(byte[] data, ImageFetchListener listener) {
        if (listener != null) {
            listener.onImageFetchSuccess(data);
        }
    }
}
