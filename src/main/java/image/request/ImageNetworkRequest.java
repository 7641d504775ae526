/*
 * Fetches image bytes with an HTTPS GET through a new GetApi, labelled with the JSON content type.
 * fetchImage sends no body, so the url is used unchanged and the bytes reach the request's
 * listener.
 */
package image.request;

import app.http.pinning.ContentType;
import app.http.pinning.GetApi;
import app.http.pinning.NetworkRequest;

import java.util.concurrent.ExecutorService;

public class ImageNetworkRequest extends NetworkRequest {
    public ImageNetworkRequest(String identifier, ExecutorService executor) {
        super(identifier, ContentType.APPLICATION_JSON, new GetApi(), executor);
    }

    @Override
    public String getDescription() {
        return "ImageNetworkRequest";
    }

    public void fetchImage(String url) {
        execute(url, null);
    }
}
