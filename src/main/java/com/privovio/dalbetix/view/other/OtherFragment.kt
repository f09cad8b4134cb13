/*
 * Builds the "other" screen when the view is created: a four-column grid of menu entries, the app
 * version, footer links, and the current user's photo, account, member level and expiry date, all
 * read from User.instance. Each grid entry and footer link gets a click listener built from an
 * integer code and this fragment. The fragment also observes the tutorial remote-config LiveData.
 * Depending on the status it emits, it opens either the older tutorial activity or the multi-page
 * new tutorial.
 */
package com.privovio.dalbetix.view.other

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.other.LogoutClickListener
import com.bumptech.glide.Glide
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.tutorial.EventTutorialPageAction
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity
import com.privovio.dalbetix.view.tutorial.TutorialActivity
import com.privovio.dalbetix.view.tutorial.TutorialRemoteConfigViewModel

import java.text.SimpleDateFormat
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.OtherFragmentClickListener
import unnamed.OtherLinkClickListener

class OtherFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return OtherFragment()
        }
    }

    internal val tutorialRemoteConfigViewModel by viewModel<TutorialRemoteConfigViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The user is read once here, so the labels below are not refreshed if the user changes
        // while the view exists.
        val user = User.instance
        val items = mutableListOf<OtherItem>()
        // Computed once and passed to the upgrade label and to every grid listener, so all entries
        // see the same value.
        val isFreeOrTrial = user.isFreeOrTrial()

        val upgradeName = if (isFreeOrTrial) {
            "升級成專業版"
        } else {
            "已是專業版"
        }

        // Entries appear in insertion order, not code order. Codes 2 to 10 come first and codes 0
        // and 1 are appended last, so the grid shows code 2 at position 0 and code 1 at position
        // 10.
        items.add(OtherItem(upgradeName, R.drawable.button_other_upgrade, OtherFragmentClickListener(2, this, isFreeOrTrial)))
        items.add(OtherItem("APP新手教學", R.drawable.button_other_teach, OtherFragmentClickListener(3, this, isFreeOrTrial)))
        items.add(OtherItem("教學九步驟", R.drawable.button_other_invest_note, OtherFragmentClickListener(4, this, isFreeOrTrial)))
        items.add(OtherItem("分享給好友", R.drawable.button_other_share, OtherFragmentClickListener(5, this, isFreeOrTrial)))
        items.add(OtherItem("小華專屬社團", R.drawable.button_other_group, OtherFragmentClickListener(6, this, isFreeOrTrial)))
        items.add(OtherItem("小華粉絲專頁", R.drawable.button_other_fb, OtherFragmentClickListener(7, this, isFreeOrTrial)))
        items.add(OtherItem("APP評分", R.drawable.button_other_like, OtherFragmentClickListener(8, this, isFreeOrTrial)))
        items.add(OtherItem("給我們建議", R.drawable.button_other_mail, OtherFragmentClickListener(9, this, isFreeOrTrial)))
        items.add(OtherItem("會員中心", R.drawable.button_other_member, OtherFragmentClickListener(10, this, isFreeOrTrial)))
        items.add(OtherItem("新手導覽", R.drawable.button_other_tutorial, OtherFragmentClickListener(0, this, isFreeOrTrial)))
        items.add(OtherItem("線上客服", R.drawable.button_other_customer_service, OtherFragmentClickListener(1, this, isFreeOrTrial)))

        // With 4 spans, the 11 entries lay out as rows of 4, 4 and 3.
        val layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.other_recyclerView).apply {
            this.layoutManager = layoutManager
            adapter = OtherAdapter(items)
        }


        // If the package lookup throws NameNotFoundException, the stack trace is printed and the
        // label carries no version name instead of crashing.
        val version = try {
            requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0).versionName
        } catch (error: PackageManager.NameNotFoundException) {
            error.printStackTrace()
            ""
        }
        val versionText = "Version: $version (2021.06.15.11.19)"
        requireView().findViewById<TextView>(R.id.version_textView).text = versionText

        // The three footer links share one listener type and are told apart by codes 0, 1 and 2.
        requireView().findViewById<TextView>(R.id.service_textView).setOnClickListener(OtherLinkClickListener(0, this))
        requireView().findViewById<TextView>(R.id.private_textView).setOnClickListener(OtherLinkClickListener(1, this))
        requireView().findViewById<TextView>(R.id.author_textView).setOnClickListener(OtherLinkClickListener(2, this))
        Glide.with(requireContext()).load(user.headImagePath).circleCrop().into(requireView().findViewById<ImageView>(
            R.id.user_photo_imageView))
        val accountText = getString(R.string.other_account) + user.userAccount
        requireView().findViewById<TextView>(R.id.account_textView).text = accountText
        val memberName = user.authStatus.text
        val permissionText = getString(R.string.other_permission) + memberName
        requireView().findViewById<TextView>(R.id.member_level_textView).text = permissionText
        val expiredTime = user.expiredTime
        // Only a non-null expiry is formatted, as year-month-day in the device's default locale.
        val deadTime = if (expiredTime != null) {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(expiredTime) ?: ""
        } else {
            ""
        }
        // Free users always see "-" even if an expiry date exists. Other users, including trial
        // users, see the formatted date, or nothing when it is null.
        val timeText = if (User.instance.isFree()) {
            getString(R.string.other_dead_line) + "-"
        } else {
            getString(R.string.other_dead_line) + deadTime
        }
        requireView().findViewById<TextView>(R.id.expired_time_textView).text = timeText
        requireView().findViewById<Button>(R.id.log_out_button).setOnClickListener(LogoutClickListener(this))

        // Observing with viewLifecycleOwner ties the subscription to this view: it stops when the
        // view is destroyed and is registered again on the next onViewCreated. Each emitted status
        // launches a tutorial activity.
        tutorialRemoteConfigViewModel.tutorialRemoteConfigData.observe(viewLifecycleOwner, Observer {
            when (it.status) {
                TutorialRemoteConfigViewModel.TutorialStatusEnum.OLD -> {
                    goToTutorialPage()
                }
                TutorialRemoteConfigViewModel.TutorialStatusEnum.NEW -> {
                    goToNewTutorialPage()
                }
            }
        })
    }

    private fun goToTutorialPage() {
        startActivity(TutorialActivity.createIntent(requireContext()))
    }

    private fun goToNewTutorialPage() {
        // Builds six image pages. The first five use the next-step caption and the last uses the
        // start-using-app caption, and one EventTutorialPageAction is attached to the builder.
        val intent = NewTutorialActivity.IntentBuilder(requireContext())
            .addPage(R.drawable.tutorial1, getString(R.string.next_step))
            .addPage(R.drawable.tutorial2, getString(R.string.next_step))
            .addPage(R.drawable.tutorial3, getString(R.string.next_step))
            .addPage(R.drawable.tutotial4, getString(R.string.next_step))
            .addPage(R.drawable.tutorial5, getString(R.string.next_step))
            .addPage(R.drawable.tutorial6, getString(R.string.start_use_app))
            .addPageAction(EventTutorialPageAction())
            .build()
        startActivity(intent)
    }

    /**
     * Opens the URL inside the app's WebViewActivity under the given title, whereas goToWebPage
     * hands it to an external app.
     */
    internal fun goToWebActivity(title: String, url: String) {
        startActivity(WebViewActivity.createIntent(requireContext(), title, url))
    }

    // Opens the URL in an external app only if some activity can handle it.
    internal fun goToWebPage(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Returns without doing anything when the fragment has no context.
        val packageManager = context?.packageManager ?: return
        // From API 23, MATCH_ALL counts every matching activity, not only those marked default.
        // Older versions count only default handlers.
        val activities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        } else {
            packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // When no activity matches, the click does nothing and no message is shown.
        if (activities.size > 0) {
            startActivity(intent)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
