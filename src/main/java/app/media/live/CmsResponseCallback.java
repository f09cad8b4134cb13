/*
 * Settles a TaskCompletionSource for a CMS Broadcast request made through CallManager. A response
 * carrying an error body becomes a MediaException subtype picked by status code, and any other
 * response sets its body as the task result. Transport failures go first to the CallManager base
 * callback and are then mapped to a MediaException by the id that HttpTaskError returns.
 */
package app.media.live;

import android.annotation.SuppressLint;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalderio.android.httptask.CallManager;
import com.jalderio.android.httptask.error.HttpTaskError;

import io.privobex.android.sdk.media.LiveEventListener;
import io.privobex.android.sdk.media.MediaException;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import retrofit2.Call;
import retrofit2.Response;

public class CmsResponseCallback extends CallManager.Callback<CmsServiceEndPoint.Broadcast> {

    public final TaskCompletionSource<CmsServiceEndPoint.Broadcast> it;

    public CmsResponseCallback(final LiveEventListener _this, final CallManager c, final Call<CmsServiceEndPoint.Broadcast> call, final CallManager.OnHttpTaskLoadingCallback t, final TaskCompletionSource<CmsServiceEndPoint.Broadcast> _it) {
        super(c, call, null);
        this.it = _it;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.Broadcast> call, Response<CmsServiceEndPoint.Broadcast> response) {
        // The branch depends on whether an error body is present, not on isSuccessful, so every
        // response without an error body is delivered as its body.
        if (response.errorBody() != null) {
            final int code = response.code();
            final Exception e;
            // Listed client codes get their own types. A 5xx such as 503 becomes
            // ServerException(503), and every other code, for example 400 or 409, falls to
            // InternalException with the code.
            if (code == 401) {
                e = new MediaException.UnauthorizedException();
            } else if (code == 429) {
                e = new MediaException.TooManyRequestException();
            } else if (code == 403) {
                e = new MediaException.PermissionDeniedException();
            } else if (code == 404) {
                e = new MediaException.NotFoundException();
            } else if (code == 422) {
                e = new MediaException.UnprocessableEntityException();
            } else if (code == 423) {
                e = new MediaException.UnavailableException();
            } else if (code >= 500 && code < 600) {
                e = new MediaException.ServerException(code);
            } else {
                e = new MediaException.InternalException(code);
            }
            this.it.setException(e);
        } else {
            this.it.setResult(response.body());
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onFailure(Call<CmsServiceEndPoint.Broadcast> call, Throwable t) {
        // The base callback sees the failure before the task is completed, so the task is not yet
        // settled when the base code runs.
        super.onFailure(call, t);
        // Id 7 yields DataDeserializationException and id 6 yields CancelledException. Every other
        // id is reported as NetworkException with the cause kept.
        switch (HttpTaskError.getThrowableMappingId(call, t)) {
            case 7:
                this.it.setException(new MediaException.DataDeserializationException(t));
                break;
            case 6:
                this.it.setException(new MediaException.CancelledException());
                break;
            default:
                this.it.setException(new MediaException.NetworkException(t));
                break;
        }
    }
}
