/*
 * Events that a sender reports for one send call, from onStart through onFinish.
 */
package app.http.pinning;

public interface HttpCallback {
    void onStart();

    void onResponse(byte[] response);

    void onError(byte[] error);

    void onErrorAfterRetry();

    void onRequestCancelled();

    void onNetworkNotConnected();

    void onFinish();
}
