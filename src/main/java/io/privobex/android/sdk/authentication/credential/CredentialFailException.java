/*
 * Gathers the ways a credential validation can fail under one checked exception, so a caller can
 * catch the base type or tell the cases apart by subclass; only ServerException keeps a value and
 * only NetworkException keeps a cause.
 */
package io.privobex.android.sdk.authentication.credential;

/**
 * Why the application credential could not be validated.
 */
public class CredentialFailException extends Exception {

    public CredentialFailException(String message, Throwable cause) {
        super(message, cause);
    }

    /** The server refused the application id. */
    public static class WrongInformationException extends CredentialFailException {
        public WrongInformationException() {
            super("Wrong application information", null);
        }
    }

    public static class ServerException extends CredentialFailException {
        public final int code;

        public ServerException(int code) {
            super("Server error " + code, null);
            // The code stays readable as a field without parsing the message: new
            // ServerException(503) gives "Server error 503" with code 503.
            this.code = code;
        }
    }

    public static class NetworkException extends CredentialFailException {
        public NetworkException(Throwable cause) {
            super("Network error", cause);
        }
    }
}
