/*
 * Builds and hosts a paged tutorial screen. IntentBuilder collects the page settings and an
 * optional page action, and build packs both into the Intent extras. onCreate reads them back,
 * runs the action's onStart and gives the settings list to TutorialFragment. The action's onFinish
 * runs when finish is called. Every payload type is Parcelable so it can cross the Bundle.
 */
package com.privovio.dalbetix.view.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageAction
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageSetting
import kotlinx.android.parcel.Parcelize

class NewTutorialActivity : AppCompatActivity() {

    companion object {
        private const val KEY_TUTORIAL_PAGE_SETTING = "key_tutorial_page_setting"
        private const val KEY_TUTORIAL_PAGE_ACTION = "key_tutorial_page_action"
    }

    private var pageAction: TutorialPageAction? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_tutorial)

        // Without extras or a settings list the layout stays empty, pageAction stays null, and
        // neither onStart nor onFinish runs.
        val bundle = intent.extras ?: return
        val tutorialPageSettingList =
            bundle.getParcelableArrayList<TutorialPageSetting>(KEY_TUTORIAL_PAGE_SETTING)
                ?: return

        // This is read before the recreation check, so finish can still call onFinish after a
        // configuration change.
        pageAction = bundle.getParcelable(KEY_TUTORIAL_PAGE_ACTION)
        // On recreation the fragment manager restores the existing fragment, so onStart and the
        // replace are skipped. This avoids a second start call and a duplicate fragment.
        if (savedInstanceState != null) return
        pageAction?.onStart()

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.tutorial_frameLayout,
                TutorialFragment.newInstance(tutorialPageSettingList)
            )
            .commit()
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish and only through finish, not on other ways the activity is
        // destroyed.
        pageAction?.onFinish()
    }

    class IntentBuilder(private val context: Context) {

        /**
         * The order of addPage calls becomes the page order.
         */
        private val pageSettings: ArrayList<TutorialPageSetting> = arrayListOf()

        private var pageAction: TutorialPageAction? = null

        fun addPage(
            @DrawableRes drawableRes: Int,
            mainButtonText: String,
            clickMainButtonAction: ClickMainButtonAction = Default()
        ): IntentBuilder {
            pageSettings.add(
                TutorialPageSetting(
                    drawableRes,
                    mainButtonText,
                    clickMainButtonAction
                )
            )
            return this
        }

        fun addPageAction(tutorialPageAction: TutorialPageAction): IntentBuilder {
            // A later call replaces the earlier action, so only one action is kept.
            pageAction = tutorialPageAction
            return this
        }

        /**
         * If no action was added, null goes under the action key, and getParcelable in onCreate
         * then yields null.
         */
        fun build(): Intent {
            return Intent(context, NewTutorialActivity::class.java).apply {
                putExtras(
                    bundleOf(
                        KEY_TUTORIAL_PAGE_SETTING to pageSettings,
                        KEY_TUTORIAL_PAGE_ACTION to pageAction
                    )
                )
            }
        }

        interface TutorialPageAction : Parcelable {

            fun onStart()

            fun onFinish()
        }

        @Parcelize
        data class TutorialPageSetting(
            @DrawableRes val resId: Int,
            val mainButtonText: String,
            val clickMainButtonAction: ClickMainButtonAction
        ) : Parcelable

        interface ClickMainButtonAction : Parcelable {
            fun onClick(position: Int, context: Context)
        }

        @Parcelize
        class Default : ClickMainButtonAction {
            /**
             * Used when addPage gets no action; a click does nothing.
             */
            override fun onClick(position: Int, context: Context) = Unit
        }
    }
}
