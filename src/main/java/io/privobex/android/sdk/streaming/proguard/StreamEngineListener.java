package io.privobex.android.sdk.streaming.proguard;

/**
 * Hears the stream engine's connection.
 */
public interface StreamEngineListener {
    /**
     * The outcome of connecting: no exception and no code on success; code is the server's
     * numeric refusal, e.g. "4004".
     */
    void onConnectResult(Exception e, String code);

    void onStopped(int code);

    /** The stream broke while pushing. */
    void onError(Exception e);
}
