/*
 * Defines the checked failures of media requests and of the live event socket, each a subclass
 * with a fixed message, so callers can catch MediaException or pick a case with instanceof.
 * ServerException and InternalException also keep an int code that shows in the message.
 * DataDeserializationException, NetworkException and one SocketConnectionException constructor
 * keep the underlying cause.
 */
package io.privobex.android.sdk.media;

/**
 * Why a request of the media SDK or its live event socket failed.
 */
public class MediaException extends Exception {
    public MediaException(String message) {
        super(message);
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }

    public static class UnauthorizedException extends MediaException {
        public UnauthorizedException() {
            super("Unauthorized");
        }
    }

    public static class TooManyRequestException extends MediaException {
        public TooManyRequestException() {
            super("Too many requests");
        }
    }

    public static class PermissionDeniedException extends MediaException {
        public PermissionDeniedException() {
            super("Permission denied");
        }
    }

    public static class NotFoundException extends MediaException {
        public NotFoundException() {
            super("Not found");
        }
    }

    public static class UnprocessableEntityException extends MediaException {
        public UnprocessableEntityException() {
            super("Unprocessable entity");
        }
    }

    /** The media is not public. */
    public static class UnavailableException extends MediaException {
        public UnavailableException() {
            super("Unavailable");
        }
    }

    public static class ServerException extends MediaException {
        public final int code;

        public ServerException(int code) {
            super("Server error " + code);
            // A public field lets callers branch on the code, e.g. new ServerException(500) reads
            // "Server error 500" with code 500.
            this.code = code;
        }
    }

    public static class InternalException extends MediaException {
        public final int code;

        public InternalException(int code) {
            super("Internal error " + code);
            this.code = code;
        }
    }

    public static class DataDeserializationException extends MediaException {
        public DataDeserializationException(Throwable cause) {
            super("Data deserialization failed", cause);
        }
    }

    public static class CancelledException extends MediaException {
        public CancelledException() {
            // LiveEventListener.stop fails a pending start with this, so a caller can tell a
            // deliberate stop from a connection failure.
            super("Cancelled");
        }
    }

    public static class NetworkException extends MediaException {
        public NetworkException(Throwable cause) {
            super("Network error", cause);
        }
    }

    public static class RequestRejectedException extends MediaException {
        /**
         * Unlike the other subclasses, the message is the caller's own, so it can carry the reason
         * given for the rejection.
         */
        public RequestRejectedException(String message) {
            super(message);
        }
    }

    /** The live event socket could not connect, or lost its connection. */
    public static class SocketConnectionException extends MediaException {
        public SocketConnectionException() {
            super("Socket connection failed");
        }

        /**
         * LiveEventListener.connect uses this form when building the socket throws
         * URISyntaxException.
         */
        public SocketConnectionException(Throwable cause) {
            super("Socket connection failed", cause);
        }
    }
}
