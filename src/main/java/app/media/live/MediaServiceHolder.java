package app.media.live;

import io.privobex.android.sdk.media.PrivobexMediaService;

/**
 * Wraps one PrivobexMediaService as a CrashNotificationHandler.CrashHost; adds no methods.
 */
public class MediaServiceHolder implements CrashNotificationHandler.CrashHost {

    public final PrivobexMediaService service;

    public MediaServiceHolder(PrivobexMediaService s) {
        this.service = s;
    }
}
