/*
 * Exceptions for a failed stream preparation, each wrapping its cause; the nested subclasses let a
 * caller tell a rejected request from a camera or a screen capture setup failure by type.
 */
package io.privobex.android.sdk.streaming.error;

/**
 * Why preparing a stream failed.
 */
public class PrepareException extends Exception {
    public PrepareException(Throwable cause) {
        super(cause);
    }

    public static class RequestRejectedException extends PrepareException {
        public RequestRejectedException(Throwable cause) {
            super(cause);
        }
    }

    public static class CameraInitFailException extends PrepareException {
        public CameraInitFailException(Throwable cause) {
            super(cause);
        }
    }

    public static class ScreenCaptureInitFailException extends PrepareException {
        public ScreenCaptureInitFailException(Throwable cause) {
            super(cause);
        }
    }
}
