/*
 * Shows the edit screen for one monitor condition: getIntent stores the condition in the intent
 * extras under KEY_EDIT_DATA, and onCreate reads it back and puts a settings fragment in EDIT mode
 * into the frame layout. The back image and backAction both finish the activity.
 */
package com.privovio.dalbetix.view.notifypage.pricemonitor.allmonitor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.core.os.bundleOf

import com.privovio.dalbetix.R
import com.privovio.dalbetix.db.pricemonitor.MonitorConditionViewData
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.notifypage.pricemonitor.unitstocksetting.TalleTraPriceMonitorSettingFragment

class EditMonitorConditionActivity: BaseActivity(), EditBackAction {

    companion object {
        private const val KEY_EDIT_DATA = "key_edit_data"

        /**
         * The condition goes in as a Parcelable, the type onCreate reads back with getParcelable
         * under the same key.
         */
        fun getIntent(context: Context, monitorConditionViewData: MonitorConditionViewData): Intent =
            Intent(context, EditMonitorConditionActivity::class.java).putExtras(bundleOf(KEY_EDIT_DATA to monitorConditionViewData))
    }

    /**
     * Lets the fragment close this screen the same way the back image does.
     */
    override fun backAction() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain the back image and frame layout ids used below.
        this.setContentView(R.layout.activity_edit)

        this.findViewById<ImageView>(R.id.price_monitor_edit_back_imageView).setOnClickListener { finish() }

        // Without the extra no fragment is added and only the back button works. This runs only on
        // first creation, so after recreation the restored fragment is kept.
        if (savedInstanceState == null) this.intent.extras?.let { bundle ->
            bundle.getParcelable<MonitorConditionViewData>(KEY_EDIT_DATA)?.let { viewData ->
                this.supportFragmentManager.beginTransaction().replace(
                    R.id.edit_fragment_frameLayout,
                    TalleTraPriceMonitorSettingFragment.getInstance(TalleTraPriceMonitorSettingFragment.From.EDIT, viewData)
                ).commit()
            }
        }
    }
}
