/*
 * Holds the SDK's application id, key and context in static fields shared by the whole process.
 * validate() reads the id from the manifest when it is unset, asks the application service for the
 * key and stores it, so later calls succeed without a request. Parcelling writes the id and key.
 * Unparcelling overwrites the receiving process's static fields with them, and the instance itself
 * holds no state.
 */
package io.privobex.android.sdk.authentication.credential;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import app.auth.network.CredentialResponseCallback;
import app.auth.network.HttpClientSetup;
import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;
import io.privobex.android.sdk.authentication.internal.Utils;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The application's credential for the SDK: the application id from the manifest meta-data
 * {@link #META_APPLICATION_ID}, traded by {@link #validate()} for the key that requests carry.
 * The state is process-wide; a parcelled Credential carries it to the media service's process.
 */
public class Credential implements Parcelable {
    public static final String META_APPLICATION_ID = "io.privobex.sdk.ApplicationId";
    public static final String API_BASE_URL = "https://app.privobex.net";

    /**
     * Set by setContext; validate fails while it is null.
     */
    public static Context context;
    public static String applicationId;
    public static String key;

    /**
     * The context that CredentialInitProvider gave, or the running application's where no
     * provider was started (a host that starts none, such as Robolectric).
     */
    public static Context getContext() {
        if (context != null) return context;
        try {
            // Reflection on the framework's ActivityThread.currentApplication; any reflective
            // failure returns null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setContext(Context c) {
        // Keeps the application context when there is one, so a passed activity is not held;
        // otherwise it keeps the given context itself.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static String getKey() {
        return key;
    }

    public static boolean isAuthorized() {
        // A null or empty key counts as not authorized.
        return !TextUtils.isEmpty(key);
    }

    /**
     * Succeeds at once when the key is known; otherwise asks the application service for it.
     */
    public static Task<Void> validate() {
        if (isAuthorized()) {
            return Tasks.forResult(null);
        }
        if (context == null) {
            return Tasks.forException(new IllegalStateException("No context for the credential"));
        }
        if (applicationId == null) {
            // A found id is kept for later calls; a null result leaves it unset, so the manifest
            // is read again next time.
            applicationId = readApplicationId(context);
        }
        if (TextUtils.isEmpty(applicationId)) {
            return Tasks.forException(new CredentialFailException.WrongInformationException());
        }
        // A new endpoint is built on each call that needs a request; the response reaches tcs
        // through the callback.
        HttpClientSetup setup = new HttpClientSetup(context);
        AppApiEndpoint endpoint = new Retrofit.Builder()
                .baseUrl(Utils.resolveBaseUrl(API_BASE_URL))
                .client(jaldeRioHttpUtils.getOkHttpClient())
                .addConverterFactory(MoshiConverterFactory.create())
                .build().create(AppApiEndpoint.class);
        TaskCompletionSource<AppApiEndpoint.a> tcs = new TaskCompletionSource<>();
        endpoint.getApp(applicationId).enqueue(new CredentialResponseCallback(setup, tcs));
        return tcs.getTask().continueWith(new Continuation<AppApiEndpoint.a, Void>() {
            @Override
            public Void then(@NonNull Task<AppApiEndpoint.a> task) throws Exception {
                // A failed request fails the returned task with the request's own exception.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                // A missing result or an empty key fails as WrongInformationException and leaves
                // key unset.
                if (task.getResult() == null || TextUtils.isEmpty(task.getResult().key)) {
                    throw new CredentialFailException.WrongInformationException();
                }
                // Once the key is stored, isAuthorized holds and validate returns at once from
                // then on.
                key = task.getResult().key;
                return null;
            }
        });
    }

    public static String readApplicationId(Context c) {
        try {
            ApplicationInfo info = c.getPackageManager()
                    .getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Null when there is no meta-data bundle or it lacks the id; a missing package also
            // gives null.
            return meta == null ? null : meta.getString(META_APPLICATION_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A snapshot of the process-wide credential, to parcel. */
    public Credential() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel: the id first, then the key.
        dest.writeString(applicationId);
        dest.writeString(key);
    }

    /**
     * Unparcelling takes the credential into this process.
     */
    public static final Creator<Credential> CREATOR = new Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            applicationId = in.readString();
            key = in.readString();
            // The returned object holds nothing; the values read live in the static fields.
            return new Credential();
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };
}
