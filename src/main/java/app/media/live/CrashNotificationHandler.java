/*
 * Stops the host service's media notification on an uncaught exception, then passes the crash on
 * to the handler that was the default when this one was constructed.
 */
package app.media.live;

import io.privobex.android.sdk.media.notification.MediaNotificationManager;

public class CrashNotificationHandler implements Thread.UncaughtExceptionHandler {
	public CrashHost host;
	public Thread.UncaughtExceptionHandler defaultHandler;

	public CrashNotificationHandler(CrashHost host) {
		this.host = host;
		// The default is captured at construction, so this object must be built before it is
		// installed as the default handler.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The host must be a MediaServiceHolder, because the cast is unchecked.
		MediaNotificationManager notification = ((MediaServiceHolder) host).service.notification;
		if (notification != null) notification.stop();
		defaultHandler.uncaughtException(thread, ex);
	}

	public interface CrashHost {
	}
}
