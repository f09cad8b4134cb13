/*
 * Hosts one GLSurfaceView rendered by an MDVRLibrary and hands its video surface to the media
 * session. When the surface is ready, it sends ACTION_ATTACH_SURFACE with the surface and
 * surfaceTag; when the surface is destroyed, it sends ACTION_DETACH_SURFACE. Video size is read
 * from the controller's extras under the given keys and sets aspectRatio. projectionUpdater then
 * uses that ratio to pick projection 209 when the view's shape matches the video, or
 * planeProjectionMode otherwise. createVrLibrary and releaseVrLibrary come in pairs, and a null
 * glView means the library is released.
 */
package app.media.live;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.asha.vrlib.MDVRLibrary;
import com.jalderio.android.utils.jaldeRioUtils;

import io.privobex.android.sdk.media.PrivobexMediaCore;

public class VrVideoView extends ViewGroup {
	/**
	 * Stays 0 until a size arrives from the extras, and is reset to 0 by releaseVrLibrary.
	 */
	public float aspectRatio;
	public int videoHeight;
	public int videoWidth;

	public MDVRLibrary vrLibrary;
	public GLSurfaceView glView;
	public boolean paused;
	public boolean surfaceReady;
	/**
	 * Holds the time of the last resize request, used to debounce projection updates.
	 */
	public long lastResizeTime;
	public int planeProjectionMode;
	public final boolean mediaOverlay;

	public final ComponentCallbacks configCallbacks;
	public final Application.ActivityLifecycleCallbacks activityCallbacks;
	public final SurfaceHolder.Callback surfaceCallback;
	public final MDVRLibrary.IOnSurfaceReadyCallback surfaceReadyCallback;
	public final MDVRLibrary.Builder vrBuilder;

	public Runnable projectionUpdater = new Runnable() {
		@Override
		public void run() {
			if (vrLibrary == null) return;

			// 209 is used when the view matches the video's aspect ratio, 201 is never switched away from
			int projMode;
			// Uses a tolerance of 0.005. A 1920x1080 video (1.7778) in a 1080x608 view (1.7763)
			// differs by 0.0015, so 209 is chosen. A zero height makes the float ratio Infinity or
			// NaN, the test fails, and planeProjectionMode is used.
			if (Math.abs(aspectRatio - (float) getWidth() / getHeight()) < 0.005f) {
				projMode = 209;
			} else {
				projMode = planeProjectionMode;
			}
			if (vrLibrary.getProjectionMode() == 201 ||
					vrLibrary.getProjectionMode() == projMode) {
				return;
			}

			Activity activity = jaldeRioUtils.getActivity(VrVideoView.this);
			// Switching to 209 happens in place, with the GL view paused around it. Any other mode
			// tears down and rebuilds both the library and the GL view. Removing the holder
			// callback first means the detach action is not sent during the rebuild.
			if (projMode == 209) {
				glView.onPause();
				vrLibrary.switchProjectionMode(activity, projMode);
				glView.onResume();
			} else {
				releaseVrLibrary(true);
				createVrLibrary(projMode);
			}
		}
	};

	/**
	 * Each call cancels any pending run. It runs at once if the last call was more than 150 ms
	 * ago, otherwise after 150 ms, so a burst of resizes ends in one delayed update.
	 * createVrLibrary also stamps lastResizeTime, so a resize right after creation is delayed.
	 */
	public synchronized void scheduleProjectionUpdate() {
		removeCallbacks(projectionUpdater);
		if (System.currentTimeMillis() - lastResizeTime > 150) {
			post(projectionUpdater);
		} else {
			postDelayed(projectionUpdater, 150);
		}
		lastResizeTime = System.currentTimeMillis();
	}

	/**
	 * Registers the lifecycle and configuration callbacks on the application context each time it
	 * runs. releaseVrLibrary unregisters them, so the two calls must alternate.
	 */
	public final void createVrLibrary(int projMode) {
		((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(activityCallbacks);
		getContext().getApplicationContext().registerComponentCallbacks(configCallbacks);

		glView = new GLSurfaceView(getContext());
		glView.setZOrderMediaOverlay(mediaOverlay);
		addView(glView);

		lastResizeTime = System.currentTimeMillis();
		vrLibrary = vrBuilder.projectionMode(projMode).asVideo(surfaceReadyCallback).build(glView);
		// surfaceReady stays false until onSurfaceReady, and updateSizeFromExtras only pushes a
		// texture size once it is true.
		surfaceReady = false;

		glView.getHolder().addCallback(surfaceCallback);
	}

	/**
	 * With true, the holder callback is removed before the view; with false, after it. Only with
	 * false can surface teardown during removeView reach surfaceCallback.
	 */
	public final void releaseVrLibrary(boolean detachViewFirst) {
		removeCallbacks(projectionUpdater);

		((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(activityCallbacks);
		getContext().getApplicationContext().unregisterComponentCallbacks(configCallbacks);
		// vrLibrary must be non-null here; callers check glView or vrLibrary before calling.
		vrLibrary.onPause(getContext());

		if (detachViewFirst) {
			glView.getHolder().removeCallback(surfaceCallback);
			removeView(glView);
		} else {
			removeView(glView);
			glView.getHolder().removeCallback(surfaceCallback);
		}

		vrLibrary.onDestroy();

		vrLibrary = null;
		glView = null;
		// With the ratio back at 0, the 209 match fails until new size extras arrive. videoWidth
		// and videoHeight are kept.
		aspectRatio = 0;
	}

	public VrVideoView(Context context,
										 boolean overlay,
										 final String surfaceTag,
										 final String heightKey,
										 final String widthKey,
										 final MediaControllerCompat mediaController,
										 @PrivobexMediaCore.DisplayMode int displayMode,
										 int interactiveMode,
										 int projectionMode) {
		super(context);
		mediaOverlay = overlay;
		planeProjectionMode = projectionMode;

		// The activity is captured once here. It is used to build the library and to pick out this
		// activity's lifecycle events.
		final Activity activity = jaldeRioUtils.getActivity(this);
		surfaceReadyCallback = new MDVRLibrary.IOnSurfaceReadyCallback() {
			@Override
			public void onSurfaceReady(Surface surface) {
				// With no controller, surfaceReady stays false and the library is not resumed.
				if (mediaController == null) return;

				surfaceReady = true;
				vrLibrary.onResume(getContext());
				// The texture uses the last known video size, which is 0x0 if none has arrived
				// yet.
				vrLibrary.onTextureResize(videoWidth, videoHeight);

				Bundle extras = new Bundle();
				extras.putString("SURFACE_TAG", surfaceTag);
				extras.putParcelable("PLAYER_SURFACE", surface);
				mediaController.getTransportControls().sendCustomAction(
						"ACTION_ATTACH_SURFACE", extras);
			}
		};

		vrBuilder = MDVRLibrary.with(activity)
				.displayMode(displayMode)
				.interactiveMode(interactiveMode);

		surfaceCallback = new SurfaceHolder.Callback() {
			public final ExtrasCallback extrasCallback =
					new ExtrasCallback(heightKey, widthKey);

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// An empty widthKey disables size tracking. Otherwise the current extras are
				// applied first, then the callback is registered for later changes.
				if (!TextUtils.isEmpty(widthKey)) {
					extrasCallback.owner = VrVideoView.this;
					updateSizeFromExtras(
							VrVideoView.this, mediaController.getExtras(), widthKey, heightKey);
					mediaController.registerCallback(extrasCallback);
				}

				if (vrLibrary != null) {
					vrLibrary.notifyPlayerChanged();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				scheduleProjectionUpdate();
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (!TextUtils.isEmpty(widthKey)) {
					mediaController.unregisterCallback(extrasCallback);
					extrasCallback.owner = null;
				}

				// With no controller, no detach action is sent.
				if (mediaController == null) return;
				Bundle extras = new Bundle();
				extras.putString("SURFACE_TAG", surfaceTag);
				mediaController.getTransportControls().sendCustomAction(
						"ACTION_DETACH_SURFACE", extras);
			}
		};

		configCallbacks = new ComponentCallbacks() {
			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				if (vrLibrary == null) return;
				vrLibrary.onOrientationChanged(activity);
			}

			@Override
			public void onLowMemory() {}
		};

		activityCallbacks = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
			@Override
			public void onActivityStarted(Activity startedActivity) {
				// While the host has paused the view, an activity start does not resume the
				// library. Only the captured activity's events are handled.
				if (paused) return;
				if (activity != startedActivity) return;
				if (vrLibrary != null) vrLibrary.onResume(startedActivity);
			}
			@Override
			public void onActivityResumed(Activity activity) {}
			@Override
			public void onActivityPaused(Activity activity) {}
			@Override
			public void onActivityStopped(Activity stoppedActivity) {
				if (activity != stoppedActivity) return;
				if (vrLibrary != null) vrLibrary.onPause(stoppedActivity);
			}
			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
			@Override
			public void onActivityDestroyed(Activity destroyedActivity) {
				if (activity != destroyedActivity) return;
				destroyedActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
				destroyedActivity.getApplication().unregisterComponentCallbacks(configCallbacks);
				if (vrLibrary != null) releaseVrLibrary(false);
			}
		};

		// The library is built in the constructor, so onAttachedToWindow only rebuilds after a
		// detach has released it.
		createVrLibrary(projectionMode);
	}

	public MDVRLibrary getMDVRLibrary() {
		return vrLibrary;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (glView != null) return;
		// The rebuild uses planeProjectionMode, not a 209 projection that may have been active
		// before the detach.
		createVrLibrary(this.planeProjectionMode);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (glView == null) return;
		releaseVrLibrary(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch reaching this view is consumed, so none pass through to views behind it.
		return true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Only the GL view, as first child, is laid out, and it fills the whole view.
		if (getChildCount() > 0 && getChildAt(0) == glView) {
			glView.layout(0, 0, r-l, b-t);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getChildCount() > 0 && getChildAt(0) == glView) {
			glView.measure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(glView.getMeasuredWidth(), glView.getMeasuredHeight());
		} else {
			// With no GL view, for example after release, the view measures 0x0.
			setMeasuredDimension(0, 0);
		}
	}

	public void onPause() {
		// paused also blocks onActivityStarted from resuming the library.
		paused = true;
		if (vrLibrary != null) vrLibrary.onPause(getContext());
	}

	public void onResume() {
		paused = false;
		if (vrLibrary != null) vrLibrary.onResume(getContext());
	}

	public void setPlaneProjectionMode(int projectionMode) {
		this.planeProjectionMode = projectionMode;
		scheduleProjectionUpdate();
	}

	public static void updateSizeFromExtras(VrVideoView view, Bundle extras,
																	 String widthKey, String heightKey) {
		int videoHeight = extras.getInt(heightKey);
		// A zero or missing height keeps the previous size and avoids an infinite ratio. For
		// example, 1920 by 1080 gives a ratio of 1.7778.
		if (videoHeight == 0) return;
		int videoWidth = extras.getInt(widthKey);
		view.aspectRatio = (float) videoWidth / videoHeight;
		view.videoWidth = videoWidth;
		view.videoHeight = videoHeight;
		// Before the surface is ready, the size is only stored; onSurfaceReady applies it later.
		if (view.surfaceReady) {
			view.vrLibrary.onTextureResize(videoWidth, videoHeight);
			view.scheduleProjectionUpdate();
		}
	}

	public static class ExtrasCallback extends MediaControllerCompat.Callback {
		public final String heightKey;
		public final String widthKey;
		/**
		 * owner is set in surfaceCreated and nulled in surfaceDestroyed, so extras arriving after
		 * that are ignored.
		 */
		public VrVideoView owner;

		public ExtrasCallback(String heightKey, String widthKey) {
			this.heightKey = heightKey;
			this.widthKey = widthKey;
		}

		@Override
		public void onExtrasChanged(Bundle extras) {
			if (owner == null) return;
			updateSizeFromExtras(owner, extras, widthKey, heightKey);
		}
	}
}
