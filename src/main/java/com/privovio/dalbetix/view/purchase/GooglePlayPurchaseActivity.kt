/*
 * Shows a subscription purchase screen. onCreate opens the view model's connection, enables the
 * purchase and recovery buttons only for free or trial users, and shows one dialog for each
 * authorization event the view model sends. A pager of fixed images advances every three seconds
 * through a Timer whose task switches back to the UI thread. The connection is closed in
 * onDestroy. Back navigation reports RESULT_OK only when purchaseSuccess is true.
 */
package com.privovio.dalbetix.view.purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.AuthorizationEvent
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.view.base.BaseActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.purchase.listener.RecoveryDialogListener
import app.purchase.listener.VipStatusDialogListener
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_purchase.*
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel

class GooglePlayPurchaseActivity : BaseActivity() {
    /**
     * Exposed as a plain field for Java callers; inside this class it is only read, in
     * onBackPressed.
     */
    @JvmField
    var purchaseSuccess = false
    /**
     * The order here is the page order. The list size is also the wrap-around modulus in
     * AutoScrollTimerTask, so adding an image lengthens the cycle.
     */
    private val imageResources = arrayListOf(
        R.drawable.image_purchase_info_1,
        R.drawable.image_purchase_info_2,
        R.drawable.image_purchase_info_3,
        R.drawable.image_purchase_info_4,
        R.drawable.image_purchase_info_5
    )
    private val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    companion object {
        // Stores the text under the CLICKED_BUTTON_TEXT key that onCreate reads back.
        fun createIntent(context: Context, clickedButtonText: String): Intent {
            return Intent(context, GooglePlayPurchaseActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("CLICKED_BUTTON_TEXT", clickedButtonText)
                })
            }
        }
    }

    /**
     * Created without synchronization on first access. In the shown code that access happens on
     * the main thread: onCreate, onDestroy and the click listeners.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<GooglePlayPurchaseViewModel>()
    }

    /**
     * Resolved by Koin the first time the property is read.
     */
    val firebaseRemoteConfig: FirebaseRemoteConfig by inject()

    @ExperimentalCoroutinesApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_purchase)
        // Paired with endConnection in onDestroy; the purchase button relies on this connection.
        purchaseViewModel.startConnection(this)
        // Gives null when the activity was started without extras or without that key.
        val text: String? = when {
            intent != null -> when {
                intent.extras != null -> intent.extras!!.getString("CLICKED_BUTTON_TEXT")
                else -> null
            }
            else           -> null
        }

        // Other users never get click handlers; their buttons are hidden and the background is
        // grayed instead.
        if (User.instance.isFreeOrTrial()) {
            purchase_button.setOnClickListener {
                purchaseViewModel.purchase(this)
            }
            // Recovery needs a confirmation first. The positive button hands off to
            // RecoveryDialogListener, and the negative one only dismisses the dialog.
            recover_button.setOnClickListener {
                AlertDialog.Builder(this).setMessage(R.string.upgradePage_recover_message)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("確認", RecoveryDialogListener(this))
                    .setCancelable(false)
                    .show()
            }
        } else {
            hidePurchaseButtons()
        }

        // The observer is tied to this activity's lifecycle. Every branch shows a non-cancelable
        // dialog, so the user must press its button to leave it.
        purchaseViewModel.authorizationEvent.observe(this, {
            when (it) {
                is AuthorizationEvent.Success -> {
                    val productName = getString(R.string.product_name)
                    // The subscription's expireTime goes to VipStatusDialogListener, which acts
                    // when the button is pressed.
                    AlertDialog.Builder(this)
                        .setTitle(productName)
                        .setMessage("恭喜您成功訂閱此產品")
                        .setPositiveButton(
                            "啟動權限",
                            VipStatusDialogListener(this, it.authorization.expireTime)
                        )
                        .setCancelable(false)
                        .show()
                }
                is AuthorizationEvent.Failure -> {
                    // Shows the message carried by the failure event, under a localized title.
                    val title = getString(R.string.purchase_fail)
                    AlertDialog.Builder(this)
                        .setTitle(title)
                        .setMessage(it.message)
                        .setNegativeButton("確認", null)
                        .setCancelable(false)
                        .show()
                }
                is AuthorizationEvent.CanNotBuy -> {
                    // A fixed notice with no follow-up action.
                    AlertDialog.Builder(this)
                        .setTitle("通知")
                        .setMessage("目前不能訂閱此商品喔")
                        .setPositiveButton("確定", null)
                        .setCancelable(false)
                        .show()
                }
            }
        })

        val adapter = PurchaseViewPagerAdapter(imageResources)
        auto_scroll_viewPage.adapter = adapter
        // Started after the adapter is set, so the first tick already has pages to move through.
        startTimer()
    }

    private var autoScrollTimer: Timer? = null
    private fun startTimer() {
        // Each call creates a new Timer. The first tick comes after 3000 ms and then one every
        // 3000 ms, all on the Timer's own thread.
        autoScrollTimer = Timer()
        autoScrollTimer?.schedule(AutoScrollTimerTask(this), 3000, 3000)
    }

    class AutoScrollTimerTask(private val activity: GooglePlayPurchaseActivity) : TimerTask() {
        override fun run() {
            activity.run {
                // Views may only be changed on the main thread, so the page change is posted
                // there.
                runOnUiThread {
                    val size = imageResources.size
                    val currentPosition = auto_scroll_viewPage.currentItem
                    // Wraps to the start: with 5 images, position 4 becomes (4 + 1) % 5 = 0.
                    val newPosition = (currentPosition + 1) % size
                    auto_scroll_viewPage.currentItem = newPosition
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // A cancelled Timer accepts no new tasks; scrolling starts again only through another
        // startTimer call.
        autoScrollTimer?.cancel()
    }

    /**
     * Read-only public alias; the first read creates the view model through the lazy delegate.
     */
    val purchaseViewModel: GooglePlayPurchaseViewModel get() = viewModel

    override fun onDestroy() {
        purchaseViewModel.endConnection()
        super.onDestroy()
    }

    override fun onBackPressed() {
        if (purchaseSuccess) {
            // Set before super.onBackPressed finishes the activity, so the caller receives this
            // result.
            setResult(Activity.RESULT_OK)
        }
        super.onBackPressed()
    }

    /**
     * Hides both buttons and swaps the background, leaving only the pager visible.
     */
    fun hidePurchaseButtons() {
        recover_button.visibility = View.GONE
        purchase_button.visibility = View.GONE
        background_imageView.setImageResource(R.drawable.image_purchase_gray_background)
    }
}
