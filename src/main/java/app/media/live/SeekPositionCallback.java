/*
 * Retrofit callback that turns a viewing history reply into a position for a TaskCompletionSource
 * and then clears the player's viewingHistoryCall. Every path completes the source with a result,
 * never an exception, so a listener such as PlayVideoOnComplete can read getResult() directly.
 */
package app.media.live;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This call-back function will be called when the viewing history is retrieved and it
 * saves the position in milliseconds, or -1, into the task source.
 **/
public class SeekPositionCallback implements Callback<CmsServiceEndPoint.ViewingHistory> {

    public final LivePlaybackCallback player;
    public final String videoId;
    public final TaskCompletionSource taskSource;

    public SeekPositionCallback(
            LivePlaybackCallback player,
            String videoId,
            TaskCompletionSource taskSource
    ) {
        this.player = player;
        this.videoId = videoId;
        this.taskSource = taskSource;
    }

    @Override
    public void onFailure(Call<CmsServiceEndPoint.ViewingHistory> call, Throwable t) {
        taskSource.setResult(-1L);
        player.viewingHistoryCall = null;
    }

    @Override
    public void onResponse(Call<CmsServiceEndPoint.ViewingHistory> call, Response<CmsServiceEndPoint.ViewingHistory> response) {
        if (response.isSuccessful()
                && response.body() != null
                && videoId.equals(response.body().video_id)) {
            // The position arrives in seconds, so 45 becomes 45000 ms. setResult throws if the
            // source was already completed.
            taskSource.setResult(response.body().position * 1000L);
        } else {
            taskSource.setResult(-1L);
        }
        player.viewingHistoryCall = null;
    }
}
