/*
 * Checks that the running app's signing certificate matches a certificate hash the server holds
 * for a package and SDK module. validate first tries a hash cached in a static map shared by all
 * instances, then fetches one through Retrofit, caches it and compares. verifySignature does the
 * comparison and reports failures to the listener itself, so callers only report success.
 */
package com.jalderio.android.manager.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.jalderio.android.httptask.error.HttpTaskError;
import com.jalderio.android.utils.jaldeRioUtils;

import java.util.HashMap;

import okio.ByteString;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SdkValidator {
    public final static String TAG = jaldeRioUtils.getLogTag(SdkValidator.class.getSimpleName());
    public final static HashMap<String, String> hashKeyCache = new HashMap<>();

    public interface ValidationResultListener {
        void onSuccess();

        void onFailure(SdkValidationError error);
    }

    public SdkValidationTask validationTask = null;
    public Call hashKeyCall = null;
    public Retrofit retrofit = null;

    public SdkValidator(Retrofit retrofit) {
        this.retrofit = retrofit;
        this.validationTask = retrofit.create(SdkValidationTask.class);
    }

    public void cancel(){
        if(hashKeyCall != null)
            hashKeyCall.cancel();
    }

    public void validate(final Context context, final String packageName, String sdkModule, final ValidationResultListener listener) {
        if (listener == null) {
            Log.w(TAG, "ValidationResultListener should not be null!! Ignore this execution.");
            return;
        }

        final String hashKey = hashKeyCache.get(packageName);

        // a cached key that does not match still falls through to a fresh lookup
        if (hashKey != null && verifySignature(context, hashKey, listener)) {
            listener.onSuccess();
            return;
        }

        // One lookup per validator is kept; a pending one is cancelled before the new call
        // replaces it.
        if(hashKeyCall != null)
            hashKeyCall.cancel();

        hashKeyCall = validationTask.getHashKey(packageName, sdkModule);
        hashKeyCall.enqueue(new Callback<SdkValidationTask.HashKeyResponse>() {
            @Override
            public void onResponse(Call<SdkValidationTask.HashKeyResponse> call, Response<SdkValidationTask.HashKeyResponse> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx response is parsed into ApiError and reported with id 3 before
                    // anything is cached.
                    ApiError error = HttpTaskError.parseError(retrofit, response, ApiError.class);
                    listener.onFailure(new SdkValidationError(3, "", error));
                    return;
                }

                String hashKey = response.body().android_certificate;
                // The hash is cached before checking, so a later validate for the same package
                // reuses it even if this check fails.
                hashKeyCache.put(packageName, hashKey);
                if (!verifySignature(context, hashKey, listener))
                    return;

                listener.onSuccess();

            }

            @Override
            public void onFailure(Call<SdkValidationTask.HashKeyResponse> call, Throwable t) {
                // Every transport failure is reported with id 1 and an HttpTaskError whose id
                // comes from getThrowableMappingId.
                listener.onFailure(new SdkValidationError(1, "", new HttpTaskError(HttpTaskError.getThrowableMappingId(call,t))));
            }
        });

    }


    public final boolean verifySignature(Context context, String hashKey, ValidationResultListener listener) {
        Signature[] sigs = new Signature[0];
        try {
            // GET_SIGNATURES fills PackageInfo.signatures; if the lookup throws, sigs stays as the
            // empty array and no hash is computed.
            sigs = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String currSign = "";
        // Each signature overwrites currSign, so with several signers only the last one's
        // lowercase hex SHA-1 is compared.
        for (Signature sig : sigs)
            currSign = ByteString.of(sig.toByteArray()).sha1().hex();

        if (currSign == null || hashKey == null) {
            listener.onFailure(new SdkValidationError(2));
            return false;
        }

        // The comparison is case-sensitive, so the server hash must be in the same lowercase hex
        // form.
        if (!currSign.equals(hashKey)) {
            listener.onFailure(new SdkValidationError(2));
            return false;
        }
        return true;
    }
}
