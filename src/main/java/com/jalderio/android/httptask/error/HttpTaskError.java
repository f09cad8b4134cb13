package com.jalderio.android.httptask.error;

import com.jalderio.android.interfaces.error.ErrorObject;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonEncodingException;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The error of an HTTP task, its id one of the mapping ids below.
 */
public class HttpTaskError extends ErrorObject<Object> {
    public static final int UNKNOWN_HOST = 1;
    public static final int TIMEOUT = 2;
    public static final int CONNECT_FAILED = 3;
    public static final int SSL_FAILED = 4;
    public static final int IO_FAILED = 5;
    public static final int CANCELLED = 6;
    public static final int DESERIALIZATION_FAILED = 7;

    public HttpTaskError(int id) {
        super(id);
    }

    public HttpTaskError(int id, String message) {
        super(id, message);
    }

    /**
     * Maps a failed call to an id: 6 when the call was cancelled, 7 when the body could not be
     * read as the expected type, 1 to 5 for network failures, Integer.MIN_VALUE for anything else.
     */
    public static int getThrowableMappingId(Call<?> call, Throwable t) {
        if (call != null && call.isCanceled()) {
            return CANCELLED;
        }
        if (t instanceof JsonDataException || t instanceof JsonEncodingException
                || t instanceof JsonParseException || t instanceof EOFException) {
            return DESERIALIZATION_FAILED;
        }
        if (t instanceof UnknownHostException) {
            return UNKNOWN_HOST;
        }
        if (t instanceof SocketTimeoutException) {
            return TIMEOUT;
        }
        if (t instanceof ConnectException) {
            return CONNECT_FAILED;
        }
        if (t instanceof SSLException) {
            return SSL_FAILED;
        }
        if (t instanceof IOException) {
            return IO_FAILED;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Reads an error body as type; null when there is none or it can't be read.
     */
    public static <T> T parseError(Retrofit retrofit, Response<?> response, Class<T> type) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        try {
            Converter<ResponseBody, T> converter = retrofit.responseBodyConverter(type, new Annotation[0]);
            return converter.convert(body);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
