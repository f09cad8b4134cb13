/*
 * Shows one remote image full screen, loaded by Glide as a bitmap from a URL in the launching
 * intent, and lets the user pan it with one finger and pinch-zoom it with two through a
 * matrix-driven touch listener. A single tap fades the back and download buttons in or out.
 * Download first checks write-storage permission, then hands the loaded bitmap to the view model,
 * which stores it by one of two routes depending on OS level. The activity observes the view
 * model's LiveData to show a progress dialog and a result toast, and to broadcast a media scan for
 * a saved path. The enter transition is postponed until the image load succeeds or fails.
 */
package com.privovio.community.page.photo.detail

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.privovio.community.R
import com.privovio.community.di.COMMUNITY_SHARED_PREFERENCES_NAME
import com.privovio.community.page.main.dialog.ProgressingDialogFragment
import com.privovio.community.utils.CommunitySharedPreferences
import kotlinx.android.synthetic.main.community_activity_photo_detail_image.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File

class PhotoDetailActivity: AppCompatActivity() {

    /**
     * Set only when Glide delivers the bitmap. While it is null, savePhoto shows a toast instead
     * of saving, for example when download is tapped before loading finishes.
     */
    private var photoBitmap: Bitmap? = null

    /**
     * Filled from the "imageUrl" extra in onCreate. It stays empty if the extra is missing, and
     * that empty value is what Glide is asked to load.
     */
    private var imageUrl: String = ""

    private val detailViewModel by viewModel<PhotoDetailViewModel>()

    private val sharedPreferences: CommunitySharedPreferences
            by inject(COMMUNITY_SHARED_PREFERENCES_NAME)

    /**
     * Lazy because gestureListener is declared below it; an eager initializer would read that
     * property before it is assigned.
     */
    private val gestureDetectorCompat: GestureDetectorCompat by lazy {
        GestureDetectorCompat(this, gestureListener)
    }

    /**
     * Only single taps are handled. The touch listener ignores the detector's return value and
     * processes every event itself anyway.
     */
    private val gestureListener: GestureDetector.SimpleOnGestureListener by lazy {
        object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent?): Boolean {
                animateControl(back_imageButton)
                animateControl(download_image_button)
                return true
            }
        }
    }

    companion object {
        /**
         * The "imageUrl" key must match the key read in onCreate.
         */
        fun createIntent(
            context: Context,
            imageUrl: String
        ): Intent {
            val bundle = Bundle().apply {
                putString("imageUrl", imageUrl)
            }
            return Intent(context, PhotoDetailActivity::class.java).apply {
                putExtras(bundle)
            }
        }
    }

    /**
     * The fade direction comes from the current alpha. Any value above zero, even 0.4 in the
     * middle of a fade, fades out over 200 ms; only a fully transparent view fades back in over
     * 350 ms.
     */
    private fun animateControl(view: View?) {
        if (view == null) return

        if (view.alpha > 0f) {
            animateViewAlpha(
                view,
                beginAlpha = 1f,
                endAlpha = 0f,
                duration = 200
            )
        }
        else {
            animateViewAlpha(
                view,
                beginAlpha = 0f,
                endAlpha = 1f,
                duration = 350
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.community_activity_photo_detail_image)

        intent.extras?.run {
            imageUrl = getString("imageUrl") ?: ""
        }
        // If permission is missing, requestPermission shows the system prompt and returns false.
        // The save then happens in onRequestPermissionsResult instead.
        download_image_button.setOnClickListener {
            if(requestPermission()) {
                savePhoto()
            }
        }
        back_imageButton.setOnClickListener {
            finishAfterTransition()
        }

        // FIT_CENTER applies until the first touch, when the listener switches to MATRIX with an
        // equivalent matrix so the image does not jump.
        photo_detail_imageView?.scaleType = ImageView.ScaleType.FIT_CENTER
        photo_detail_imageView?.setOnTouchListener(object: View.OnTouchListener {

            // imageMatrix is the working transform and savedMatrix is a snapshot taken at each
            // gesture start. Each move is recomputed from the snapshot rather than adding up
            // deltas.
            private val imageMatrix = Matrix()
            private val savedMatrix = Matrix()
            private val modeDrag = 1
            private val modeZoom = 2
            // The mode is 0 for idle, 1 for drag and 2 for zoom. mode and oldDistance are
            // one-element arrays used as mutable holders.
            private val mode = intArrayOf(0)
            private val startPoint = PointF()
            private val midPoint = PointF()
            private val oldDistance = floatArrayOf(1f)
            // firstTouch triggers a one-time switch to matrix scaling. currentScale records the
            // fit scale, capped at 1, and serves as the floor for zooming out.
            private var firstTouch = true
            private var currentScale: Float = 1f

            // Distance between the first two pointers, so it is only called when at least two are
            // down: on POINTER_DOWN and on MOVE in zoom mode.
            private fun calculateFingerSpacing(event: MotionEvent): Float {
                val x = event.getX(0) - event.getX(1)
                val y = event.getY(0) - event.getY(1)
                return Math.sqrt((x * x + y * y).toDouble()).toFloat()
            }

            override fun onTouch(
                v: View,
                event: MotionEvent
            ): Boolean {
                if (v is ImageView) {
                    // Every event reaches the tap detector first, so a tap toggles the controls
                    // even in the middle of a drag.
                    gestureDetectorCompat.onTouchEvent(event)
                    if (firstTouch && v.drawable != null) {
                        firstTouch = false
                        // This local shadows the listener's matrix and reads the view's current
                        // FIT_CENTER transform. For example, a 2000-px-wide bitmap in a 1000-px
                        // view gives MSCALE_X 0.5, which is kept; a small image blown up to 2.0 is
                        // capped at 1.
                        val imageMatrix = v.imageMatrix
                        val values = FloatArray(9)
                        imageMatrix.getValues(values)
                        currentScale = values[Matrix.MSCALE_X]
                        currentScale = if (currentScale > 1) 1f else currentScale
                        v.scaleType = ImageView.ScaleType.MATRIX
                        val drawable = v.drawable ?: return false
                        val bmWidth = drawable.intrinsicWidth.toFloat()
                        val bmHeight = drawable.intrinsicHeight.toFloat()
                        val srcRect =
                            RectF(0f, 0f, bmWidth, bmHeight)
                        val dstRect =
                            RectF(0f, 0f, v.width.toFloat(), v.height.toFloat())
                        // Rebuilds the same centred fit in the listener's own matrix, so the
                        // switch to MATRIX mode leaves the image where FIT_CENTER had placed it.
                        this.imageMatrix.setRectToRect(
                            srcRect,
                            dstRect,
                            Matrix.ScaleToFit.CENTER
                        )
                        v.imageMatrix = this.imageMatrix
                    }
                    // These values are read before this event changes the matrix, so the zoom-out
                    // check below uses the scale from the previous event.
                    val values = FloatArray(9)
                    imageMatrix.getValues(values)
                    when (event.action and MotionEvent.ACTION_MASK) {
                        MotionEvent.ACTION_UP -> {
                            // performClick keeps click semantics for accessibility, because this
                            // listener consumes every touch.
                            v.performClick()
                            mode[0] = 0
                        }
                        MotionEvent.ACTION_DOWN -> {
                            savedMatrix.set(imageMatrix)
                            startPoint[event.x] = event.y
                            mode[0] = modeDrag
                        }
                        // Lifting one of two fingers ends zooming but does not resume dragging.
                        // The remaining finger does nothing until the next ACTION_DOWN.
                        MotionEvent.ACTION_POINTER_UP -> mode[0] = 0
                        MotionEvent.ACTION_POINTER_DOWN -> {
                            oldDistance[0] = calculateFingerSpacing(event)
                            // Only spacing above 5 px enters zoom mode. This keeps oldDistance,
                            // the divisor in MOVE, away from near-zero values that would produce
                            // huge scale ratios.
                            if (oldDistance[0] > 5f) {
                                savedMatrix.set(imageMatrix)
                                midPoint[(event.getX(0) + event.getX(1)) / 2] =
                                    (event.getY(0) + event.getY(1)) / 2
                                mode[0] = modeZoom
                            }
                        }
                        MotionEvent.ACTION_MOVE -> if (mode[0] == modeDrag) {
                            imageMatrix.set(savedMatrix)
                            // Offsets are measured from the down point and applied to the
                            // snapshot. Moving 30 px right shifts the image 30 px from where it
                            // started.
                            val translateX = event.x - startPoint.x
                            val translateY = event.y - startPoint.y
                            imageMatrix.postTranslate(translateX, translateY)
                        } else if (mode[0] == modeZoom) {
                            val newDistance =
                                calculateFingerSpacing(event)
                            // The ratio is taken against the spacing when the second finger went
                            // down. Spreading the fingers from 100 px to 150 px gives a scale of
                            // 1.5 around the midpoint.
                            val scale = newDistance / oldDistance[0]
                            if (newDistance > 5f) {
                                // Shrinking (scale below 1) is applied only while the previous X
                                // scale is at least the fit scale. Once it drops below, further
                                // pinching in is ignored until the fingers spread again; because
                                // the check lags one event, it can overshoot the floor once.
                                if (values[Matrix.MSCALE_X] >= currentScale || scale >= 1) {
                                    imageMatrix.set(savedMatrix)
                                    imageMatrix.postScale(
                                        scale,
                                        scale,
                                        midPoint.x,
                                        midPoint.y
                                    )
                                }
                            }
                        }
                    }
                    // The matrix is pushed to the view only after the one-time switch. Touches
                    // before a drawable exists leave the FIT_CENTER layout alone.
                    if (!firstTouch) {
                        v.setImageMatrix(imageMatrix)
                    }
                    // Returning true claims the whole gesture, which is needed to keep receiving
                    // MOVE and UP after DOWN.
                    return true
                }
                return false
            }

        })

        // The view model emits a saved file path here, and a null value is skipped.
        detailViewModel.sharedPathToGallery.observe(this, { newPath ->
            newPath?.run {
                galleryAddPic(newPath)
            }
        })

        // A null value is ignored; true or false picks the success or failure toast.
        detailViewModel.storeSuccess.observe(this, {
            it?.run {
                if (it) {
                    Toast.makeText(this@PhotoDetailActivity, "儲存圖片成功", Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(this@PhotoDetailActivity, "儲存圖片失敗", Toast.LENGTH_SHORT).show()
                }
            }
        })

        detailViewModel.storeImageError.observe(this, {
        })

        detailViewModel.isLoading.observe(this, {
            it?.run {
                if (it) {
                    // The dialog is added under the "Progressing" tag, the same tag looked up when
                    // loading ends. The download button stays disabled meanwhile, so no second
                    // save can start.
                    val progressingDialog = ProgressingDialogFragment.newInstance()
                    progressingDialog.show(supportFragmentManager, "Progressing")
                    download_image_button.isEnabled = false
                }
                else {
                    val progressingDialog = supportFragmentManager.findFragmentByTag("Progressing")
                            as? DialogFragment
                    progressingDialog?.dismiss()
                    download_image_button.isEnabled = true
                }
            }
        })

        // Glide calls startPostponedEnterTransition on both failure and success, so the transition
        // does not wait forever.
        postponeEnterTransition()

        Glide.with(this)
            .asBitmap()
            .load(imageUrl)
            .into(
                object : CustomViewTarget<ImageView, Bitmap>(photo_detail_imageView) {
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        startPostponedEnterTransition()
                    }

                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Kept for savePhoto. This target sets the bitmap on the view explicitly
                        // in the next line.
                        photoBitmap = resource
                        photo_detail_imageView?.setImageBitmap(resource)
                        startPostponedEnterTransition()
                    }

                    override fun onResourceCleared(placeholder: Drawable?) {

                    }

                }
            )
    }

    private fun animateViewAlpha(
        view: View,
        beginAlpha: Float,
        endAlpha: Float,
        duration: Long
    ) {
        // Forcing the begin alpha makes an interrupted fade restart from fully shown or fully
        // hidden.
        view.clearAnimation()
        view.alpha = beginAlpha
        view.animate()
            .setDuration(duration)
            .alpha(endAlpha)
            .setListener(object: AnimatorListenerAdapter() {
                // On cancel the view snaps to the end alpha and gets the matching visibility, so
                // it is not left half-faded.
                override fun onAnimationCancel(animation: Animator?) {
                    view.alpha = endAlpha
                    checkAlphaToSetVisibility(view, endAlpha)
                }

                override fun onAnimationEnd(animation: Animator?) {
                    checkAlphaToSetVisibility(view, endAlpha)
                }

                override fun onAnimationStart(animation: Animator?) {
                    // A fade-in makes the view VISIBLE as it starts; a fade-out sets GONE only
                    // when it ends.
                    if (endAlpha > 0f) checkAlphaToSetVisibility(view, endAlpha)
                }
            })
            .start()
    }

    /**
     * Only the exact values 0 and 1 change visibility; a null alpha or any other value leaves it
     * unchanged.
     */
    private fun checkAlphaToSetVisibility(view: View?, alpha: Float?) {
        alpha?.takeIf { it == 0f }?.run {
            view?.run {
                visibility = View.GONE
            }
        }
        alpha?.takeIf { it == 1f }?.run {
            view?.run {
                visibility = View.VISIBLE
            }
        }
    }

    private fun savePhoto() {
        val localBitmap = photoBitmap ?: run {
            Toast.makeText(this, "No Photo to store.", Toast.LENGTH_SHORT).show()
            return
        }
        // The millisecond timestamp gives each save a distinct name unless two saves land in the
        // same millisecond.
        val fileName = "image_${System.currentTimeMillis()}.png"

        // From Android 10 the save goes through the content resolver; older versions pass only the
        // folder, the file name and the bitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            detailViewModel.storePhotoAboveQ(
                contentResolver = contentResolver,
                folderName = "CMoneyImages",
                fileName = fileName,
                bitmap = localBitmap
            )
        }
        else {
            detailViewModel.storePhotoBelowQ(
                folderName = "CMoneyImages",
                fileName = fileName,
                bitmap = localBitmap
            )
        }
    }

    /**
     * Returns true only when permission is already granted. Otherwise it shows the prompt with
     * request code 1001, which onRequestPermissionsResult matches.
     */
    @Suppress("DEPRECATION")
    private fun requestPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1001
            )
            false
        }
        else {
            true
        }
    }

    /**
     * 掃描圖片到 Gallery
     *
     * @param path 圖片local路徑
     */
    private fun galleryAddPic(path: String) {
        // Broadcasts a file URI for the path so the media scanner indexes the saved image.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(path)
        val contentUri: Uri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        sendBroadcast(mediaScanIntent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode)
        {
            1001 -> {
                // An empty result array means the request was interrupted, and nothing is done.
                if(grantResults.isEmpty())
                    return
                // On denial, a dialog offers to open this app's system settings page, where the
                // permission can be granted by hand.
                if(grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                    AlertDialog.Builder(this).apply {
                        setMessage("儲存圖片需要權限\n如欲儲存圖片 請開啟權限")
                        setNegativeButton("取消",null)
                        setPositiveButton("重新設定權限") { _, _ ->
                            startActivity(
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:$packageName")
                                )
                            )
                        }
                        show()
                    }
                }
                else
                {
                    // When permission is granted, the save that the download tap started is
                    // carried out here.
                    savePhoto()
                }
            }
        }
    }
}
