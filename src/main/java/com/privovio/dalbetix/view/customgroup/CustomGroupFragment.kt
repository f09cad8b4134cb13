/*
 * Shows the user's custom stock groups under two evaluation-method tabs and hosts a child list
 * fragment for the selected tab, rebuilt by loadFragment from groupResponseMap and
 * customGroupTitleList. Group, recommend-index, notification and marquee data arrive through
 * observers on fragment-scoped and activity-shared view models. A first-time bubble hint is pinned
 * under the bell button by a global layout listener that is added in onViewCreated and onResume
 * and removed in onPause. Both edit entry points open MyEditCustomGroupActivity for result, and
 * any RESULT_OK reloads the groups from cache.
 */
package com.privovio.dalbetix.view.customgroup

import android.annotation.SuppressLint
import app.dalbetix.customgroup.listener.CustomGroupListObserver
import app.dalbetix.customgroup.listener.CustomGroupRecommendIndexObserver
import app.dalbetix.customgroup.listener.MarqueeClickHandler
import app.dalbetix.customgroup.listener.MarqueeDataObserver
import app.dalbetix.customgroup.listener.MarqueeHideClickHandler
import app.dalbetix.customgroup.listener.MarqueeVisibilityObserver
import app.dalbetix.customgroup.listener.NotifyButtonClickListener
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.cunstomgroup.viewmodel.CustomGroupOperationViewModel
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customgroup.RecommendIndexData
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.dynamiclink.DynamicLinkTrigger
import com.privovio.dalbetix.model.flurryevent.customgroup.CustomGroupPageEventEnum
import com.privovio.dalbetix.model.responseData.CustomGroupResponse
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.customgroup.editcustomgroup.CustomGroupViewModel
import com.privovio.dalbetix.view.customgroup.editcustomgroup.MyEditCustomGroupActivity
import com.privovio.dalbetix.view.main.MainViewModel
import com.privovio.dalbetix.view.market.marketviewmodel.CommandEnum
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel
import kotlinx.android.synthetic.main.fragment_custom_group.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

@SuppressLint("SetTextI18n")
class CustomGroupFragment : Fragment() {
    /**
     * Created once per fragment instance, so it outlives view recreation; that is why
     * onDestroyView detaches it, since adding a view that still has a parent to a new root throws.
     */
    val bubbleImageView: ImageView by lazy {
        ImageView(requireContext()).apply {
            setImageResource(R.drawable.monitor_bubble2)
        }
    }

    /**
     * Scoped to this fragment through Koin and built with the TW stock source as its parameter.
     */
    private val operationViewModel by viewModel<CustomGroupOperationViewModel> {
        parametersOf(
            StockSourceType.TW
        )
    }

    /**
     * sharedViewModel scopes these to the host activity, so the selected position and notify state
     * are shared with other screens of that activity.
     */
    private val customGroupViewModel by sharedViewModel<CustomGroupViewModel>()

    val priceRangeChangeNotifyViewModel by sharedViewModel<PriceRangeChangeNotifyViewModel>()

    val mainViewModel by sharedViewModel<MainViewModel>()

    // Keeps the bubble hint placed right below the bell button
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            // The synthetic lookup yields null once the view is gone, so a late layout pass does
            // nothing.
            val bell = imageButtonBellInCustomGroup ?: return@OnGlobalLayoutListener
            bubbleImageView.x = bell.x
            // The bubble's top sits at the bell's bottom edge: a bell at y=40 with height 48 puts
            // the bubble at y=88, with the same x.
            bubbleImageView.y = bell.y + bell.height
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return CustomGroupFragment()
        }

        /**
         * Request code for both edit launches; onActivityResult does not check it, so any
         * RESULT_OK refreshes.
         */
        const val EDIT_ACTION = 800
    }

    /**
     * Filled through the group observer and handed to each new list fragment in loadFragment.
     */
    val groupResponseMap = HashMap<Int, CustomGroupResponse>()
    val customGroupTitleList = ArrayList<Pair<String, Int>>()

    /**
     * Must be set before loadFragment or the tab listener read it; onViewCreated sets it first.
     */
    lateinit var  currentEvaluationMethodPage: EvaluationMethodPage

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            operationViewModel.refreshUIFromCache()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_group, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        currentEvaluationMethodPage = EvaluationMethodPage.PE
        // Label order must match EvaluationMethodPage.values(), because initTitleClickEvent turns
        // a tab index straight into a constant.
        select_page_customTabLayout.labelArray = arrayOf("盈餘評價法", "淨值評價法")

        operationViewModel.refreshUIFromCache()

        // onResume removes and re-adds this same listener, so it is not registered twice.
        imageButtonBellInCustomGroup.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        customGroupViewModel.recommendIndexData.observe(viewLifecycleOwner, CustomGroupRecommendIndexObserver<RecommendIndexData>(this))

        // Each emission rebuilds the titles as (name, docNo) pairs and the groups by docNo, then
        // re-registers the tab listener and reloads the current page.
        operationViewModel.groupData.observe(viewLifecycleOwner, CustomGroupListObserver(this))

        add_imageView.setOnClickListener {
            // Passes the shared position unchanged, whereas the edit button subtracts one.
            startActivityForResult(
                MyEditCustomGroupActivity.createIntent(requireContext(), customGroupViewModel.getPosition()),
                EDIT_ACTION
            )
        }

        linear_layout_index.setOnClickListener {
            customGroupViewModel.getRecommendIndexData()
        }

        edit_imageView.setOnClickListener {
            setEditButtonClickedEvent()
        }

        priceRangeChangeNotifyViewModel.isMonitorFirstTime.observe(
            viewLifecycleOwner,
            Observer { isFirstTime ->
                if (isFirstTime == true && bubbleImageView.parent == null) {
                    (view as? ViewGroup)?.addView(bubbleImageView)
                }
                bubbleImageView.visibility = if (isFirstTime == true) View.VISIBLE else View.GONE
            }
        )

        imageButtonBellInCustomGroup.setOnClickListener {
            // Hides the hint before handing the click to the notify handler.
            bubbleImageView.visibility = View.GONE
            NotifyButtonClickListener(this).onClick(it)
        }
        // Stays hidden until isShowBellDot emits true.
        notifyHingViewCustomGroup.visibility = View.GONE

        priceRangeChangeNotifyViewModel.isShowBellDot.observe(
            viewLifecycleOwner,
            Observer { isShow ->
                notifyHingViewCustomGroup?.visibility = if (isShow == true) View.VISIBLE else View.GONE
            }
        )

        // Hidden at first; the marquee data and visibility observers decide when it shows.
        custom_group_MarqueeView.visibility = View.GONE
        mainViewModel.marqueeRemoteConfigData.observe(viewLifecycleOwner, MarqueeDataObserver(this))

        mainViewModel.isMarqueeShow.observe(viewLifecycleOwner, MarqueeVisibilityObserver(this))

        custom_group_MarqueeView.setOnCancelButtonClickListener(MarqueeHideClickHandler(this))

        custom_group_MarqueeView.setOnMarqueeTextClickListener(MarqueeClickHandler(this))

        // Initial fetch; tapping the index row repeats it.
        customGroupViewModel.getRecommendIndexData()
    }

    override fun onResume() {
        super.onResume()
        progressBar?.let {
            it.visibility = View.GONE
        }

        // Re-fetches notification history on every resume.
        priceRangeChangeNotifyViewModel.getNotifyHistory()

        // Remove before add so repeated resumes do not stack copies of the listener.
        imageButtonBellInCustomGroup?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        imageButtonBellInCustomGroup?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    override fun onPause() {
        imageButtonBellInCustomGroup.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onPause()
    }

    override fun onDestroyView() {
        (bubbleImageView.parent as? ViewGroup)?.removeView(bubbleImageView)
        super.onDestroyView()
    }

    fun dealWithDynamicLink(info: CustomDynamicLinkInfo?) {
        (requireActivity() as? DynamicLinkTrigger)?.doOnTrigDynamic(info)
    }

    fun initTitleClickEvent() {
        // The tab index picks the page constant by position; with two labels only the first two
        // constants are reachable.
        select_page_customTabLayout?.touchLabelListener = { index ->
            currentEvaluationMethodPage = EvaluationMethodPage.values()[index]
            loadFragment(currentEvaluationMethodPage)
        }
    }

    fun jumpToWebView(url: String) {
        try {
            // Starting an activity needs an attached fragment, so the exception is swallowed and
            // no page opens.
            startActivity(WebViewActivity.createIntent(requireContext(), url, ""))
        } catch (e: IllegalStateException) {
            // Fragment is no longer attached
        }
    }

    fun loadFragment(page: EvaluationMethodPage) {
        // Each call builds a new list fragment from the current map and titles and replaces the
        // previous one in the frame.
        val fragment = CustomGroupListFragment.newInstance(page, groupResponseMap, customGroupTitleList)
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.custom_group_frameLayout, fragment)
        // Allows the commit after state is saved, at the risk of the change being lost on restore.
        transaction.commitAllowingStateLoss()
    }

    fun setCommandTextViewAndMsgLight(command: String) {
        // Unknown command strings yield null and leave the light unchanged.
        CommandEnum.getCommandFromString(command)?.let {
            customLightView?.setImageResource(it.getMsgLightResourceId())
        }
    }

    private fun setEditButtonClickedEvent() {
        val isFree = User.getInstance().isFree()
        // The event records whether the user is on the free tier.
        AnalyticAdapter.logEvent(CustomGroupPageEventEnum.EDIT_CUSTOM_GROUP.getEvent(isFree))
        // The first tab is the fixed ability-circle group and cannot be edited
        if (customGroupViewModel.getPosition() == 0) {
            Toast.makeText(requireContext(), "自選能力圈無法編輯", Toast.LENGTH_SHORT).show()
        } else {
            // Position 0 is the fixed group, so positions shift down by one: position 3 edits
            // group index 2.
            val groupIndex = customGroupViewModel.getPosition() - 1
            startActivityForResult(
                MyEditCustomGroupActivity.createIntent(requireContext(), groupIndex),
                EDIT_ACTION
            )
        }
    }
}
