/*
 * Checks which tutorial remote config selects and pages through each tutorial's activity.
 * viewModel starts Koin with the Gson module plus the shared preference, remote config and view
 * model definitions, publishes a tutorial_status value and activates it. stop clears Koin after
 * each test, so the next test can start it again. The first test shows that a second view model
 * over the same preferences gets no data from updateTutorialRemoteConfigData, while its
 * further-page call still reads a newly published status. The other two tests tap each activity's
 * button page by page, idling the main looper between taps, until the activity finishes.
 */
package com.privovio.dalbetix.view.tutorial

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.di.definitions2.FirebaseRemoteConfigDefinition
import app.di.definitions2.SharedPreferencesFactory
import app.di.definitions2.SharedPreferencesManagerFactory
import app.di.definitions2.TutorialRemoteConfigViewModelDefinition
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.privovio.dalbetix.R
import com.privovio.dalbetix.di.GsonModuleDefinition
import com.privovio.dalbetix.utils.SharedPreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Tutorials: remote config picks the old or the new one; both page through to their end. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TutorialJobTest {
    /**
     * The application context comes from Robolectric's test application, configured here as a
     * plain Application.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()

    @After
    fun stop() = stopKoin()

    /**
     * Calls startKoin, so a test may call this only once; stop() tears the graph down afterwards.
     */
    private fun viewModel(tutorialStatus: String): TutorialRemoteConfigViewModel {
        val koin = startKoin {
            androidContext(context)
            modules(module(moduleDeclaration = GsonModuleDefinition.instance), module {
                single(definition = SharedPreferencesFactory)
                single(definition = SharedPreferencesManagerFactory)
                single(definition = FirebaseRemoteConfigDefinition)
                // The view model is a factory, so each get builds a new one over the single shared
                // preferences manager and remote config.
                factory(definition = TutorialRemoteConfigViewModelDefinition)
            })
        }.koin
        // The value is published before fetchAndActivate, so the activation picks up this
        // tutorial_status.
        FirebaseRemoteConfig.publish(mapOf("tutorial_status" to tutorialStatus))
        val remoteConfig = koin.get<FirebaseRemoteConfig>()
        // Activation runs after the view model is created but before the test calls
        // updateTutorialRemoteConfigData, which is when the status is read.
        return koin.get<TutorialRemoteConfigViewModel>().also { remoteConfig.fetchAndActivate() }
    }

    @Test
    fun remoteConfigSwitchesTheTutorialOnFirstOpenOnly() {
        val viewModel = viewModel(tutorialStatus = "1")
        viewModel.updateTutorialRemoteConfigData()
        // A published status of "1" selects the NEW tutorial.
        assertEquals(TutorialRemoteConfigViewModel.TutorialStatusEnum.NEW, viewModel.tutorialRemoteConfigData.value!!.status)
        // Built by hand from the same remote config instance and the Koin single
        // SharedPreferencesManager, so it sees whatever the first update stored.
        val second = TutorialRemoteConfigViewModel(FirebaseRemoteConfig.getInstance(), org.koin.core.context.KoinContextHandler.get().get<SharedPreferencesManager>())
        second.updateTutorialRemoteConfigData()
        // The first-open update yields nothing once a view model on the same preferences has
        // already run it.
        assertNull(second.tutorialRemoteConfigData.value)
        FirebaseRemoteConfig.publish(mapOf("tutorial_status" to "0"))
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // The further-page update still reads the config: the newly activated "0" gives OLD.
        second.updateTutorialRemoteConfigDataForFurtherPage()
        assertEquals(TutorialRemoteConfigViewModel.TutorialStatusEnum.OLD, second.tutorialRemoteConfigData.value!!.status)
    }

    @Test
    fun newTutorialPagesThroughToTheLastPageAndFinishes() {
        // Three pages are built, and only the last one has a different button label, so the label
        // shows when the last page is reached.
        val intent = NewTutorialActivity.IntentBuilder(context)
            .addPage(R.drawable.tutorial1, "下一步")
            .addPage(R.drawable.tutorial2, "下一步")
            .addPage(R.drawable.tutorial3, "開始使用")
            .build()
        val activity = Robolectric.buildActivity(NewTutorialActivity::class.java, intent).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.tutorial_viewPager)
        val button = activity.findViewById<Button>(R.id.tutorial_main_button)
        // Taps only twice, on pages 0 and 1, where the skip text must still be visible.
        repeat(2) { page ->
            assertEquals(page, pager.currentItem)
            assertEquals(TextView.VISIBLE, activity.findViewById<TextView>(R.id.pass_tutorial_textView).visibility)
            button.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(2, pager.currentItem)
        assertEquals("開始使用", button.text)
        // On the last page, the skip text is hidden.
        assertEquals(TextView.GONE, activity.findViewById<TextView>(R.id.pass_tutorial_textView).visibility)
        assertFalse(activity.isFinishing)
        // Tapping the button on the last page finishes the activity instead of paging.
        button.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun oldTutorialNextButtonsPageThroughAndFinish() {
        val activity = Robolectric.buildActivity(TutorialActivity::class.java, TutorialActivity.createIntent(context)).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.tutorial_viewPager)
        // The count is taken from the adapter, so the loop follows however many pages the old
        // tutorial has, and the last tap finishes it.
        val count = pager.adapter!!.count
        repeat(count) { page ->
            assertEquals(page, pager.currentItem)
            assertFalse(activity.isFinishing)
            // Pages are added in order and one page is kept on each side: the page on show is the
            // first child on page 0, the second after that.
            pager.getChildAt(if (page == 0) 0 else 1).findViewById<Button>(R.id.next_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)
    }
}
