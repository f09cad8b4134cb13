package io.privobex.android.sdk.media;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import app.media.live.MediaConnectionCallback;
import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The client side of the media SDK: a MediaBrowserCompat connected to PrivobexMediaService with
 * the credential and the identity in its root hints, the session's controller once connected, and
 * the UI container that shows the playback.
 */
public class PrivobexMediaCore {
    public static final String SERVICE_CLASS = "io.privobex.android.sdk.media.PrivobexMediaService";

    public static final int DISPLAY_MODE_NORMAL = 0;
    public static final int DISPLAY_MODE_VR = 1;

    @IntDef({DISPLAY_MODE_NORMAL, DISPLAY_MODE_VR})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisplayMode {
    }

    /**
     * Why the media browser service failed, as sent in its "EVENT_MEDIA_BROWSER_SERVICE_ERROR".
     */
    public static class ErrorReason {
        @StringDef({"MEDIA_PERMISSION_DENIAL", "NOT_FOUND", "NOT_PUBLIC", "UNKNOWN",
                "DATA_DESERIALIZE_ERROR", "NETWORK_ERROR"})
        @Retention(RetentionPolicy.SOURCE)
        public @interface ErrorReasonType {
        }
    }

    /**
     * Shows the playback of the connected session.
     */
    public interface UiContainer {
        void setMediaController(MediaControllerCompat controller);

        void onMediaBrowserConnectionSuspended();

        void onMediaBrowserConnectionFailed();
    }

    /**
     * Follows the session for the core: a new session drops the old controller.
     */
    public static class a extends MediaControllerCompat.Callback {
        public PrivobexMediaCore d;

        public a(Object unused) {
        }

        @Override
        public void onSessionDestroyed() {
            if (d != null && d.a != null) {
                d.a.setMediaController(null);
            }
        }
    }

    /** The UI container. */
    public UiContainer a;
    /** The media browser. */
    public final MediaBrowserCompat b;
    /** The ads helper, applied again on every connection. */
    public Object c;
    /** The identity. */
    public Identity d;
    /** The session's controller once connected. */
    public MediaControllerCompat e;
    public final Bundle rootHints = new Bundle();

    public PrivobexMediaCore(Identity identity, MediaBrowserCompat.ConnectionCallback callback) {
        c(identity);
        b = new MediaBrowserCompat(Credential.getContext(),
                new ComponentName(Credential.getContext(), SERVICE_CLASS),
                new MediaConnectionCallback(this, callback), rootHints);
    }

    public MediaBrowserCompat getMediaBrowser() {
        return b;
    }

    public MediaControllerCompat getMediaController() {
        return e;
    }

    /**
     * Puts the credential and the identity in the root hints that the browser sends on connect.
     */
    public void c(Identity identity) {
        d = identity;
        Bundle credential = new Bundle();
        credential.putParcelable("KEY_CREDENTIAL", new Credential());
        rootHints.putBundle("KEY_CREDENTIAL", credential);
        rootHints.putString("KEY_IDENTITY", identity == null ? null : identity.getToken());
    }

    /**
     * Binds the container to the current controller; a new container replaces the old one.
     */
    public void setUiContainer(UiContainer container) {
        if (a == container) {
            return;
        }
        if (a != null) {
            a.setMediaController(null);
        }
        a = container;
        if (container != null && e != null) {
            container.setMediaController(e);
        }
    }

    public void setImaHelper(Object imaHelper) {
        c = imaHelper;
    }
}
