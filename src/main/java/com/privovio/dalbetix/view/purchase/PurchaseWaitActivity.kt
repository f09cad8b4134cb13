/*
 * Shows a waiting screen with two buttons. Both buttons share one listener class, whose integer
 * kind selects the action: kind 0 opens a fixed web address in an ACTION_VIEW activity, and kind 1
 * closes this screen.
 */
package com.privovio.dalbetix.view.purchase

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.privovio.dalbetix.R
import kotlinx.android.synthetic.main.activity_wait.*

class PurchaseWaitActivity : AppCompatActivity() {
    companion object {
        /**
         * Stores the text under the CLICKED_BUTTON_TEXT key.
         */
        fun createIntent(context: Context, clickedButtonText: String): Intent {
            return Intent(context, PurchaseWaitActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString("CLICKED_BUTTON_TEXT", clickedButtonText)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait)
        // Kind 0 opens the external page and leaves this activity on the back stack.
        confirm_button.setOnClickListener(WaitButtonClickListener(0, this))
        // Kind 1 just finishes this activity.
        back_button.setOnClickListener(WaitButtonClickListener(1, this))
    }

    // The target is cast to PurchaseWaitActivity on each click, so only an instance of that class
    // may be passed in.
    private class WaitButtonClickListener(
        private val kind: Int,
        private val target: Any
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            when (kind) {
                0 -> {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://link.example/006xPJ")
                    )
                    (target as PurchaseWaitActivity).startActivity(intent)
                }
                1 -> (target as PurchaseWaitActivity).finish()
                else -> throw NullPointerException()
            }
        }

    }
}
