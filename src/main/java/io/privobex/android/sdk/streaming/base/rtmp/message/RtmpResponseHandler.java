package io.privobex.android.sdk.streaming.base.rtmp.message;

/**
 * The command object of a command that sends none: it is written as AMF0 null.
 */
public class RtmpResponseHandler {
}
