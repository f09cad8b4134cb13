/*
 * Completes a TaskCompletionSource from a Retrofit call that returns an AppApiEndpoint.a body. A
 * 2xx response sets the body as the task result, a non-2xx status becomes a
 * CredentialFailException subtype chosen by code, and a transport failure becomes a
 * NetworkException. The HttpClientSetup given to the constructor is only stored.
 */
package app.auth.network;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.authentication.credential.CredentialFailException;
import io.privobex.android.sdk.authentication.internal.AppApiEndpoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CredentialResponseCallback implements Callback<AppApiEndpoint.a> {

    public final TaskCompletionSource it;

    public final HttpClientSetup httpClientSetup;

    public CredentialResponseCallback(final HttpClientSetup v, final TaskCompletionSource tcs) {
        this.httpClientSetup = v;
        this.it = tcs;
    }

    @Override
    public void onResponse(Call<AppApiEndpoint.a> call, Response<AppApiEndpoint.a> response) {
        if (response.isSuccessful()) {
            this.it.setResult(response.body());
        } else {
            // A 4xx such as 401 or 404 maps to WrongInformationException, while any other non-2xx
            // code, such as 302 or 503, becomes ServerException carrying that code.
            if (response.code() >= 400 && response.code() < 500) {
                this.it.setException(new CredentialFailException.WrongInformationException());
            } else {
                this.it.setException(new CredentialFailException.ServerException(response.code()));
            }
        }
    }

    @Override
    public void onFailure(Call<AppApiEndpoint.a> call, Throwable t) {
        // With no HTTP response at all, the cause is kept inside the NetworkException.
        this.it.setException(new CredentialFailException.NetworkException(t));
    }
}
