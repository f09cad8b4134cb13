/*
 * Drives the stock-selection screen. It shows a child list fragment for the chosen evaluation
 * method page, and it wires the header buttons (search, filter, bell, index area, marquee) to
 * other screens. It also mirrors LiveData from three view models into the views.
 * currentEvaluationMethodPage is the shared state here: onViewCreated and the tab touches set it,
 * and the filter button and onActivityResult read it to rebuild the list. A single global layout
 * listener keeps the first-time monitor bubble under the bell; it is registered in onViewCreated
 * and onResume and removed in onPause.
 */
package com.privovio.dalbetix.view.selectstock

import app.selectstock.HideMarqueeLambda
import app.selectstock.MarketClickListener
import app.selectstock.MarqueeConfigLambda
import app.selectstock.MarqueeDataObserver
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.customview.CustomTabLayout
import com.privovio.dalbetix.model.dynamiclink.CustomDynamicLinkInfo
import com.privovio.dalbetix.model.dynamiclink.DynamicLinkTrigger
import com.privovio.dalbetix.view.WebViewActivity
import com.privovio.dalbetix.view.main.MainViewModel
import com.privovio.dalbetix.view.market.marketviewmodel.CommandEnum
import com.privovio.dalbetix.view.moduleview.MarqueeView
import unnamed.SelectStockTextObserver
import com.privovio.dalbetix.view.notifypage.NotifyActivity
import com.privovio.dalbetix.view.notifypage.pricechangenotify.PriceRangeChangeNotifyViewModel
import com.privovio.cunstomgroup.page.search.SearchActivity
import com.privovio.cunstomgroup.model.search.room.StockSourceType
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.from.TimeEventEnum
import com.privovio.dalbetix.view.filter.FilterActivity
import com.privovio.dalbetix.view.seach.StockManGoToSinglePage
import com.privovio.dalbetix.view.tutorial.EventTutorialPageAction
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity
import com.privovio.dalbetix.view.tutorial.TutorialActivity
import com.privovio.dalbetix.view.tutorial.TutorialRemoteConfigViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class SelectStockFragment : Fragment() {


    /**
     * This view model is scoped to this fragment, while the two sharedViewModel ones are Koin view
     * models shared with the host activity.
     */
    private val selectStockViewModel by viewModel<SelectStockViewModel>()
    val priceRangeChangeNotifyViewModel by sharedViewModel<PriceRangeChangeNotifyViewModel>()

    val mainViewModel by sharedViewModel<MainViewModel>()
    /**
     * Built on first access, which calls requireContext, so that access must happen while the
     * fragment is attached. The same ImageView is reused each time the isMonitorFirstTime observer
     * re-adds it.
     */
    val bubbleImageView by lazy {
        ImageView(requireContext()).apply {
            setImageResource(R.drawable.monitor_bubble2)
        }
    }

    /**
     * Held lazily so that every add and remove call gets the same listener instance; a fresh
     * lambda on each call could never be removed.
     */
    private val globalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            // keep the monitor bubble placed under the bell button
            val bell = view?.findViewById<ImageView>(R.id.imageButtonBell) ?: return@OnGlobalLayoutListener
            // Copies the bell's position and drops the bubble just below it. For example, a bell
            // at y=40 with height 48 puts the bubble at y=88.
            bubbleImageView.x = bell.x
            bubbleImageView.y = bell.y + bell.height
        }
    }

    /**
     * Reading this before onViewCreated assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var currentEvaluationMethodPage: EvaluationMethodPage

    companion object {
        /**
         * Matched in onActivityResult to recognise a return from FilterActivity.
         */
        const val REQUEST_CODE_GO_TO_FILTER = 0
        /**
         * Use this factory method to create a new instance of
         * this fragment. *
         * @return A new instance of fragment SelectStockFragment.
         */
        @JvmStatic
        fun newInstance(): Fragment = SelectStockFragment()
    }

    /**
     * replace keeps at most one list fragment in the frame. commitAllowingStateLoss lets this run
     * after state is saved, for example from onActivityResult, but the change may be lost if state
     * is restored.
     */
    fun showStockList(page: EvaluationMethodPage) {
        val f: Fragment = SelectStockListContainFragment.newInstance(page)
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.frame_layout_stock_list, f)
        transaction.commitAllowingStateLoss()
    }

    /**
     * Forwards only when the host activity implements DynamicLinkTrigger; otherwise the info, null
     * or not, is dropped.
     */
    fun dealWithDynamicLink(info: CustomDynamicLinkInfo?) {
        (requireActivity() as? DynamicLinkTrigger)?.doOnTrigDynamic(info)
    }

    private fun goToNewTutorialPage() {
        // Builds six pages in order; only the last one gets the start_use_app label instead of
        // next_step.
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

    private fun goToTutorialPage() {
        startActivity(TutorialActivity.createIntent(requireContext()))
    }

    /**
     * Passes an empty string as the third intent argument.
     */
    fun jumpToWebView(url: String) {
        try {
            // requireContext throws IllegalStateException when the fragment is detached; the catch
            // turns the call into a no-op.
            startActivity(WebViewActivity.createIntent(requireContext(), url, ""))
        } catch (e: IllegalStateException) {
            // the fragment is no longer attached to a context
        }
    }

    fun setCommandTextViewAndMsgLight(command: String) {
        // An unrecognised command gives null here, which leaves the light image unchanged.
        val commandFromString = CommandEnum.getCommandFromString(command)
        if (commandFromString != null) {
            requireView().findViewById<ImageView>(R.id.selectLightView)
                .setImageResource(commandFromString.getMsgLightResourceId())
        }
    }


    /**
     * Only the filter request is handled, and only result code 0 rebuilds the list for the current
     * page; every other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_GO_TO_FILTER -> {
                when (resultCode) {
                    0 -> {
                        showStockList(currentEvaluationMethodPage)
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_select_stock, container, false)
    }

    override fun onPause() {
        // Stops repositioning the bubble. The listener is registered again in onResume.
        requireView().findViewById<ImageView>(R.id.imageButtonBell).viewTreeObserver.removeOnGlobalLayoutListener(
            globalLayoutListener
        )
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<ImageView>(R.id.imageButtonBell).viewTreeObserver.apply {
            // Removing first prevents a double registration, since onViewCreated has already added
            // the listener before the first onResume.
            removeOnGlobalLayoutListener(globalLayoutListener)
            addOnGlobalLayoutListener(globalLayoutListener)
        }
        // Refreshes the notification history on every resume, which can update isShowBellDot.
        priceRangeChangeNotifyViewModel.getNotifyHistory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.imageButtonBell)
            .viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // Read once per view creation. The tab listener captures this value, so a change in free
        // status only applies after the view is recreated.
        val isFree = User
            .instance
            .isFree()


        requireView().findViewById<ImageView>(R.id.image_search)
            .setOnClickListener {
                startActivity(SearchActivity.createIntent(requireContext(), stockSourceType = StockSourceType.TW, iGoToSingleDataPage = StockManGoToSinglePage(TimeEventEnum.SEARCH_PAGE_SELECT)))
            }

        requireView().findViewById<ImageView>(R.id.image_filter)
            .setOnClickListener {
                startActivityForResult(
                    FilterActivity.getIntent(requireContext(), currentEvaluationMethodPage),
                    REQUEST_CODE_GO_TO_FILTER
                )
            }


        requireView().findViewById<CustomTabLayout>(R.id.select_page_customTabLayout)
            .apply {
                labelArray = arrayOf("\u76c8\u9918\u8a55\u50f9\u6cd5", "\u6de8\u503c\u8a55\u50f9\u6cd5")
                touchLabelListener = { position: Int ->
                    if (!isFree || position == 0) {
                        currentEvaluationMethodPage = EvaluationMethodPage.values()[position]
                        showStockList(EvaluationMethodPage.values()[position])
                    }
                }
            }

        // This sets the initial currentEvaluationMethodPage; tab touches update it. The filter button and
        // onActivityResult read it, so this must run before either can fire.
        showStockList(EvaluationMethodPage.PE.apply {
            // apply returns the PE constant itself, so the same value is stored and shown.
            currentEvaluationMethodPage = this
        })

        // Observers tied to viewLifecycleOwner stop when the view is destroyed. A null percent
        // sets the text to null.
        selectStockViewModel.capitalPercent.observe(viewLifecycleOwner,
            Observer {
                requireView().findViewById<TextView>(R.id.text_view_capital_percent).text = it?.toString()
            }
        )
        selectStockViewModel.command.observe(viewLifecycleOwner, SelectStockTextObserver<String>(1, this))
        // Requested after the observers above are registered.
        selectStockViewModel.getRecommendIndexData()
        requireView().findViewById<LinearLayout>(R.id.linear_layout_index)
            .setOnClickListener(MarketClickListener(this))
        requireView().findViewById<ImageView>(R.id.imageButtonBell).apply {
            setOnClickListener {
                startActivity(NotifyActivity.getIntent(requireContext()))
            }
        }

        requireView().findViewById<TextView>(R.id.notifyHingView).apply {
            // The bell dot starts hidden; the observer below shows it only when isShowBellDot is
            // exactly true, and null or false keep it hidden.
            isGone = true
        }

        priceRangeChangeNotifyViewModel.isShowBellDot.observe(viewLifecycleOwner,
            Observer { showDot ->
                requireView().findViewById<TextView>(R.id.notifyHingView).isGone = showDot != true
            })
        requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView).apply {
            // The marquee starts hidden until isMarqueeShow emits true.
            isGone = true
        }

        mainViewModel.marqueeRemoteConfigData.observe(viewLifecycleOwner, MarqueeDataObserver(this))

        mainViewModel.isMarqueeShow.observe(viewLifecycleOwner, Observer { isShow ->
            requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView).isGone = isShow != true
        })
        requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView)
            .setOnCancelButtonClickListener(HideMarqueeLambda(this))
        requireView().findViewById<MarqueeView>(R.id.stock_select_MarqueeView)
            .setOnMarqueeTextClickListener(MarqueeConfigLambda(this))
        priceRangeChangeNotifyViewModel.isMonitorFirstTime.observe(viewLifecycleOwner, Observer { isFirstTime ->
            val root = view as? ViewGroup ?: return@Observer
            (bubbleImageView.parent as? ViewGroup)?.removeView(bubbleImageView)
            if (isFirstTime == true) {
                root.addView(bubbleImageView)
            }
        })
        // The update is requested before observing. A value that is already present is still
        // delivered once the observer starts.
        tutorialRemoteConfigViewModel.updateTutorialRemoteConfigData()
        tutorialRemoteConfigViewModel.tutorialRemoteConfigData.observe(viewLifecycleOwner,
            Observer { data ->
                when (data.status) {
                    TutorialRemoteConfigViewModel.TutorialStatusEnum.OLD -> goToTutorialPage()
                    TutorialRemoteConfigViewModel.TutorialStatusEnum.NEW -> goToNewTutorialPage()
                }
            })
    }

    /**
     * Declared after onViewCreated, but the delegate resolves lazily on first use, so
     * onViewCreated can use it.
     */
    private val tutorialRemoteConfigViewModel by viewModel<TutorialRemoteConfigViewModel>()

    override fun onDestroyView() {
        // Only calls super; the layout listener is removed in onPause instead.
        super.onDestroyView()
    }


}
