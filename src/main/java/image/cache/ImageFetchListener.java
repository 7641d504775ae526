/*
 * Receives the result of an image load: the image bytes on success, or a bare failure signal.
 */
package image.cache;

public interface ImageFetchListener {

    void onImageFetchSuccess(byte[] data);

    void onImageFetchFailure();
}
