package app.media.live;

import io.privobex.android.sdk.media.PrivobexMediaService;

/**
 * Wraps one PrivobexMediaService as a MediaServiceBridge.MediaServiceContract; adds no methods.
 */
public class MediaServiceHolder implements MediaServiceBridge.MediaServiceContract {

    public final PrivobexMediaService service;

    public MediaServiceHolder(PrivobexMediaService s) {
        this.service = s;
    }
}
