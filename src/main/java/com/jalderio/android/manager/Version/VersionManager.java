/*
 * Asks a server through Retrofit for the latest and the minimum required version of one module,
 * and compares both with the running version from a VersionProvider. A result is kept in a static
 * field shared by every instance, so after the first success each checkVersion call answers from
 * it at once without a request. Each instance keeps one request in flight: starting a new check
 * cancels the previous call, and cancelTask drops it.
 */
package com.jalderio.android.manager.Version;

import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class VersionManager {
    public static VersionInformation cachedVersion = null;

    public Retrofit retrofit = null;
    public String moduleName = null;
    public VersionProvider versionProvider = null;
    public Call<AppVersionTask.VersionResponse> activeCall = null;

    public interface ResultListener {
        void onCheckCompleted(VersionInformation versionInfo);

        void onCheckFailed(VersionCheckError error);
    }

    public interface VersionProvider {
        int getVersion();
    }

    public VersionManager(VersionProvider versionProvider, String moduleName, Retrofit retrofit) {
        this.versionProvider = versionProvider;
        this.moduleName = moduleName;
        this.retrofit = retrofit;
    }

    public void cancelTask(){
        if(activeCall != null){
            activeCall.cancel();
            activeCall = null;
        }
    }

    public void checkVersion(final ResultListener listener) {
        if (listener == null)
            return;

        if (cachedVersion != null) {
            listener.onCheckCompleted(cachedVersion);
        } else {
            if(activeCall == null){
                activeCall = retrofit.create(AppVersionTask.class).getVersion(moduleName);
            }else{
                // A Retrofit Call runs only once, so the old one is cancelled and cloned into a
                // fresh identical request; the cancelled call's onFailure sees isCanceled and
                // stays silent.
                activeCall.cancel();
                activeCall = activeCall.clone();
            }

            activeCall.enqueue(new CallManager.Callback<AppVersionTask.VersionResponse>(null, activeCall, null) {
                @Override
                public void onResponse(Call<AppVersionTask.VersionResponse> call, Response<AppVersionTask.VersionResponse> response) {
                    super.onResponse(call, response);
                    // Success needs an HTTP 2xx, a returnCode of 0 and a module name equal to the
                    // one asked for; anything else reports error id 1 with no cause.
                    if (response.isSuccessful() && response.body().returnCode == 0
                            && response.body().version.module.equals(moduleName)) {

                        int currVersion = versionProvider.getVersion();
                        AppVersionTask.VersionResponse resp = response.body();
                        int latestVerision = resp.version.version;
                        int enforceVersion = resp.version.enforceUpdateVersion;
                        // Example: running 5, latest 7, enforce 4 gives a recommended but not
                        // enforced update; running 3 makes both true, running 7 makes both false.
                        boolean needEnforceUpdate = (currVersion < enforceVersion);
                        boolean needRecommendUpdate = (currVersion < latestVerision);

                        cachedVersion = new VersionInformation(needRecommendUpdate,
                                needEnforceUpdate,
                                resp.version.uri,
                                resp.version.message);

                        listener.onCheckCompleted(cachedVersion);
                    } else
                        listener.onCheckFailed(new VersionCheckError(1));
                }

                @Override
                public void onFailure(Call<AppVersionTask.VersionResponse> call, Throwable t) {
                    super.onFailure(call,t);
                    // Cancellation comes from checkVersion or cancelTask, so it is not reported to
                    // the listener.
                    if(call.isCanceled())
                        return;

                    listener.onCheckFailed(new VersionCheckError(1, null, new HttpTaskError(HttpTaskError.getThrowableMappingId(call,t), t.getMessage())));
                }
            });
        }
    }
}
