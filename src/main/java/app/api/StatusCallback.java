package app.api;

/**
 * Receives the outcome of an ApiClient request: the response body on success, a message on
 * failure. Called on the OkHttp thread.
 */
public interface StatusCallback {
    /**
     * body is "" when ResponseCallback got a response without a body.
     */
    void onSuccess(String body);

    void onError(String message);
}
