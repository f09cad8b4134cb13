/*
 * Wraps a caller's MediaBrowserCompat connection callback and runs PrivobexMediaCore's own work
 * before forwarding each event. On connect it builds a MediaControllerCompat from browser b's
 * session token, registers a controller callback, and reapplies the UI container and any helper c.
 * On suspension it notifies the container first. On failure it validates the credential and
 * reconnects, and the delegate hears of the failure only if validation fails.
 */
package app.media.live;

import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.media.PrivobexMediaCore;

public class MediaConnectionCallback extends MediaBrowserCompat.ConnectionCallback {

    public final MediaBrowserCompat.ConnectionCallback delegate;

    public final PrivobexMediaCore mediaCore;

    public MediaConnectionCallback(final PrivobexMediaCore mediaCore, final MediaBrowserCompat.ConnectionCallback delegate) {
        super();
        this.mediaCore = mediaCore;
        this.delegate = delegate;
    }

    @Override
    public void onConnected() {
        // A RemoteException skips the delegate's onConnected and is reported to the delegate as a
        // failed connection.
        try {
            {
                final MediaSessionCompat.Token sessionToken = this.mediaCore.b.getSessionToken();
                this.mediaCore.e = new MediaControllerCompat(Credential.getContext(), sessionToken);
                final PrivobexMediaCore.a controllerCallback = new PrivobexMediaCore.a(null);
                // The controller callback gets its core through field d before it is registered,
                // so it is linked to the core by the time it is registered.
                controllerCallback.d = this.mediaCore;
                this.mediaCore.e.registerCallback(controllerCallback);
                // reset the container so that it is applied again to the new controller
                final PrivobexMediaCore.UiContainer uiContainer = this.mediaCore.a;
                this.mediaCore.a = null;
                this.mediaCore.setUiContainer(uiContainer);
                // The helper is reapplied to the new controller only when one was set earlier.
                if (this.mediaCore.c != null) {
                    this.mediaCore.setImaHelper(this.mediaCore.c);
                }
            }
            // The delegate's onConnected runs only after the controller, container and helper are
            // in place.
            this.delegate.onConnected();
        } catch (RemoteException e) {
            this.delegate.onConnectionFailed();
        }
    }

    @Override
    public void onConnectionSuspended() {
        if (this.mediaCore.a != null) {
            this.mediaCore.a.onMediaBrowserConnectionSuspended();
        }
        this.delegate.onConnectionSuspended();
    }

    @Override
    public void onConnectionFailed() {
        // When validation succeeds, the core's c(d) runs and browser b connects again, and the
        // delegate is not told about this failure. When validation fails, the container is
        // notified before the delegate.
        Credential.validate().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                mediaCore.c(mediaCore.d);
                mediaCore.b.connect();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (mediaCore.a != null) {
                    mediaCore.a.onMediaBrowserConnectionFailed();
                }
                delegate.onConnectionFailed();
            }
        });
    }
}
