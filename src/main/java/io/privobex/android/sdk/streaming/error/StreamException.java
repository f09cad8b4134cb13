/*
 * Exception types for live event requests and stream failures, all extending StreamException so a
 * caller can catch them as one or tell them apart with instanceof. Some carry only their type,
 * others a cause or a message. LiveCountLimitException keeps the id of the open event and
 * ServerException keeps the server's code as text.
 */
package io.privobex.android.sdk.streaming.error;

/**
 * Why a live event request or a stream failed.
 */
public class StreamException extends Exception {
    public StreamException() {
    }

    public StreamException(String message) {
        super(message);
    }

    public StreamException(Throwable cause) {
        super(cause);
    }

    /** The request or stream was stopped on purpose. */
    public static class InterruptedException extends StreamException {
    }

    public static class InternalException extends StreamException {
        public InternalException() {
        }

        public InternalException(Throwable cause) {
            super(cause);
        }

        public InternalException(String message) {
            super(message);
        }
    }

    public static class NetworkException extends StreamException {
        public NetworkException(Throwable cause) {
            super(cause);
        }
    }

    public static class RequestRejectedException extends StreamException {
        public RequestRejectedException(Throwable cause) {
            super(cause);
        }
    }

    public static class UnauthorizedException extends StreamException {
    }

    public static class NotFoundException extends StreamException {
    }

    public static class UnavailableException extends StreamException {
    }

    /** The member already has as many live events as allowed; liveId is the one open. */
    public static class LiveCountLimitException extends StreamException {
        public final String liveId;

        public LiveCountLimitException(String liveId) {
            // The id also goes into the message, e.g. "Live event limit reached: abc".
            super("Live event limit reached: " + liveId);
            this.liveId = liveId;
        }
    }

    public static class ServerException extends StreamException {
        public final String code;

        /**
         * An int code is kept as its decimal text, e.g. 503 becomes "503", so both constructors
         * give the same code field and message.
         */
        public ServerException(int code) {
            this(String.valueOf(code));
        }

        public ServerException(String code) {
            super("Server error " + code);
            this.code = code;
        }
    }

    /** Another encoder is already pushing to the stream. */
    public static class StreamOccupiedException extends StreamException {
    }

    public static class EventExpiredException extends StreamException {
    }
}
