package com.privovio.dalbetix.view.stock.tabfragment.garsarex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.flurryevent.flurrydurationevent.stockpicking.TimeEventManager
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.forum.ForumAdapter
import com.privovio.dalbetix.view.forum.InputMessageView
import com.privovio.dalbetix.view.stock.TalleTraTimeEventMethod
import com.privovio.dalbetix.view.stock.TalleTraViewModel
import unnamed.DiscussTouchListener
import app.forum.detail.NoOpDialogClickListener
import app.garsarex.discuss.ArticleLikeLambda
import app.garsarex.discuss.ArticleListObserver
import app.garsarex.discuss.AskButtonClickListener
import app.garsarex.discuss.AskStockTrendAmountObserver
import app.garsarex.discuss.BindCellphoneObserver
import app.garsarex.discuss.CommKeyObserver
import app.garsarex.discuss.CreateArticleObserver
import app.garsarex.discuss.DialogHost
import app.garsarex.discuss.ErrorToastObserver
import app.garsarex.discuss.InputModeObserver
import app.garsarex.discuss.IsAskedStockTrendObserver
import app.garsarex.discuss.LogoutClickListener
import app.garsarex.discuss.OpenArticleLambda
import kotlinx.android.synthetic.main.fragment_forum.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TalleTraDiscussFragment : androidx.fragment.app.Fragment(), DialogHost {

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return TalleTraDiscussFragment()
        }

    }

    // Declare view model

    val discussViewModel: TalleTraDiscussViewModel by viewModel()

    override val fragment: Fragment get() = this
    /**
     * Scoped to the host activity, so the comm key observed below is shared with the other
     * fragments of that activity.
     */
    private val talleTraViewModel: TalleTraViewModel by sharedViewModel()

    /**
     * Passed as the latest id on the first load request, before any articles have been received.
     */
    var latestArticleId: Long = 0L
    var isArticleLoading = false

    var currentCommKey = ""
    internal var forumAdapter: ForumAdapter? = null

    internal lateinit var inputMessageView: InputMessageView

    /**
     * Built lazily on first use, which requires the fragment to be attached because of
     * requireContext(). The same dialog instance is reused afterwards.
     */
    internal val dialog by lazy {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.ask_for_bind_cellphone))
            .setPositiveButton(getString(R.string.dialog_go_to_login), LogoutClickListener(this))
            .setNegativeButton(getString(R.string.bind_cellphone_cancel), NoOpDialogClickListener.INSTANCE)
            .create()

        dialog
    }

    /**
     * The intent is built once, on first access, so it keeps the token, guid and server URL read
     * at that moment. Later changes in SharedPreferencesManager are not picked up.
     */
    internal val bindCellphoneWebViewIntent by lazy {
        val intent = AccessWebActivity.createIntent(
            requireContext(),
            AppSetting.bindCellphoneUrl,
            SharedPreferencesManager.getInstance().authToken,
            SharedPreferencesManager.getInstance().guid,
            26.toString(),
            SharedPreferencesManager.getInstance().serverUrl,
            getString(R.string.bind_cell_web_view_title),
            null
        )

        intent
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum, container, false)
    }

    /**
     * Ends the forum time event started in onResume. Nothing is tracked unless the host activity
     * implements TalleTraTimeEventMethod and returns a non-null enum.
     */
    override fun onPause() {
        super.onPause()
        (requireActivity() as? TalleTraTimeEventMethod)?.getTimeEventEnum()?.let {
            TimeEventManager.instance.endForumTimeEvent(it)
        }
    }

    override fun onResume() {
        super.onResume()
        (requireActivity() as? TalleTraTimeEventMethod)?.getTimeEventEnum()?.let {
            TimeEventManager.instance.startForumTimeEvent(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initial input message layout.
        inputMessageView = InputMessageView(layout_input_message).apply {
            setInputMethod { message -> createArticle(message) }
        }

        val layoutManager = LinearLayoutManager(requireContext())
        forumAdapter =
            ForumAdapter(
                likeClickedListener = ArticleLikeLambda(this@TalleTraDiscussFragment)
            ).apply {
                discussClickedEvent = OpenArticleLambda(this@TalleTraDiscussFragment)
            }

        // Safe calls leave the adapter unset if the layout has no recycler_view_forum.
        recycler_view_forum?.adapter = forumAdapter
        recycler_view_forum?.layoutManager = layoutManager

        // Observe view model status
        talleTraViewModel.currentCommKey.observe(
            viewLifecycleOwner,
            CommKeyObserver(this@TalleTraDiscussFragment)
        )

        // Observing with viewLifecycleOwner removes these observers when the view is destroyed, so
        // recreating the view does not register duplicates.
        discussViewModel.article.observe(
            this@TalleTraDiscussFragment.viewLifecycleOwner,
            ArticleListObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.askStockTrendAmount.observe(
            viewLifecycleOwner,
            AskStockTrendAmountObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.isAskedStockTrend.observe(
            viewLifecycleOwner,
            IsAskedStockTrendObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.createArticleResponseCode.observe(
            viewLifecycleOwner,
            CreateArticleObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.throwable.observe(
            viewLifecycleOwner,
            ErrorToastObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.checkResult.observe(
            viewLifecycleOwner,
            InputModeObserver(this@TalleTraDiscussFragment)
        )

        discussViewModel.hasBindCellphone.observe(
            viewLifecycleOwner,
            BindCellphoneObserver(this@TalleTraDiscussFragment)
        )
    }

    private fun createArticle(message: String) {
        discussViewModel.createArticle(message)
    }

    internal fun getGarsaRexArticle(latestId: Long, commKey: String) {
        progressBar.visibility = View.VISIBLE

        // If starting the update throws, the spinner is hidden here so it does not stay visible
        // for a request that never began.
        try {
            discussViewModel.updateLatestDiscussionArticle(commKey, latestId)
        } catch (t: Throwable) {

            progressBar.visibility = View.GONE

        }
    }

    internal fun initClickEvent(commKey: String) {
        button_ask.setOnClickListener(AskButtonClickListener(this, commKey))
        recycler_view_forum.setOnTouchListener(DiscussTouchListener(0, this))
        input_message_editText.setOnTouchListener(DiscussTouchListener(1, this))
    }

    internal fun setRecyclerViewOnScrollListener() {
        // Existing listeners are cleared first so that repeated calls leave exactly one listener,
        // rather than stacking several that would each trigger a load.
        recycler_view_forum.clearOnScrollListeners()
        recycler_view_forum.addOnScrollListener(RecyclerViewScrollListener(this))
    }

    // Loads more articles once the list can no longer scroll down.
    private class RecyclerViewScrollListener(private val fragment: TalleTraDiscussFragment) :
        RecyclerView.OnScrollListener() {

        private val scrollDirection: Int = 1

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)

            // canScrollVertically(1) is false once the list can scroll no further down. The flag
            // is set before the request starts, so later scroll-state changes at the bottom do not
            // send duplicate requests while it stays true.
            if (!fragment.recycler_view_forum.canScrollVertically(scrollDirection)) {
                if (!fragment.isArticleLoading) {
                    fragment.isArticleLoading = true
                    fragment.getGarsaRexArticle(
                        fragment.latestArticleId,
                        fragment.currentCommKey
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
