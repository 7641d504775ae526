/*
 * Base for requests that bind an identifier, a content type, a BaseHttpRequest and an executor.
 * Subclasses call execute, which queues api.send on the executor together with the listener and
 * network checks set on this object. The shorter execute overloads fill in defaults and all end in
 * the five-argument form. cancel forwards to api.cancel.
 */
package app.http.pinning;

import app.common.Describable;
import app.common.JsonConvertible;
import app.common.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NetworkRequest implements Describable {

    private NetworkChecks networkChecks;

    /**
     * Read when the queued send runs, not when execute is called, so both setters must be called
     * before the task starts; send calls the listener's onStart at once.
     */
    private HttpCallback responseListener;

    protected final BaseHttpRequest api;

    private final String identifier;

    private final ContentType contentType;

    protected final ExecutorService executorService;

    public NetworkRequest(String identifier, ContentType contentType, BaseHttpRequest api, ExecutorService executorService) {
        this.identifier = identifier;
        this.contentType = contentType;
        this.api = api;
        this.executorService = executorService;
    }

    /**
     * Cancelling on its own thread keeps the disconnect off the caller's thread; that thread ends
     * once the cancel has run.
     */
    public void cancel() {
        ExecutorService canceller = Executors.newSingleThreadExecutor();
        canceller.execute(() -> {
            if (NetworkRequest.this.api != null) {
                api.cancel();
            }
        });
        canceller.shutdown();
    }

    protected void execute(String url, JsonConvertible body) {
        // Passes an empty map, so no caller headers are added.
        execute(url, body, Collections.emptyMap());
    }

    protected void execute(String url, JsonConvertible body, Map<String, String> headers) {
        // Turns body logging on by default.
        execute(url, body, headers, true);
    }

    protected void execute(String url, JsonConvertible body, Map<String, String> headers, boolean logBody) {
        // Adds no pin hashes, leaving those already on api in place.
        execute(url, body, headers, logBody, new HashSet<>());
    }

    /**
     * logBody and pinnedHashes are stored on the shared api object, so they affect every later
     * request made through it.
     */
    protected void execute(String url, JsonConvertible body, Map<String, String> headers, boolean logBody, Set<String> hashes) {
        try {
            api.logBody = logBody;
            // Hashes are only added, so pins from earlier calls stay in the set.
            if (!hashes.isEmpty()) {
                api.pinnedHashes.addAll(hashes);
            }

            // send runs on the executor's thread; the lambda reads networkChecks and
            // responseListener through this object at run time.
            executorService.execute(() -> api.send(url, contentType, headers, body, networkChecks, responseListener));
        } catch (Exception e) {
            // Only hand-off failures land here, such as a RejectedExecutionException from a
            // shut-down executor; errors inside send go to the callback.
            Logger.getInstance().error("NetworkRequest", "Failed to execute network request for : " + getDescription());
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public NetworkChecks getNetworkChecks() {
        return networkChecks;
    }

    public HttpCallback getResponseListener() {
        return responseListener;
    }

    public void setNetworkChecks(NetworkChecks networkChecks) {
        this.networkChecks = networkChecks;
    }

    public void setResponseListener(HttpCallback responseListener) {
        this.responseListener = responseListener;
    }
}
