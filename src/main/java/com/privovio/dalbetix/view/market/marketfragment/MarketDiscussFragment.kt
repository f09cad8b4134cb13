/*
 * Shows the market discussion board: an article list with like and open actions, a text box for
 * posting, and an ask-trend button, all backed by MarketForumViewModel. onViewCreated wires
 * listeners and the adapter, asks the view model for first data, then registers observers that
 * each receive the fragment itself. Reaching the list bottom requests more articles, with
 * isLoadingMore stopping a repeat request. The bind-cellphone dialog and its intent are built
 * lazily on first use and open AccessWebActivity.
 */
package com.privovio.dalbetix.view.market.marketfragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forum.marketobservers.*
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.forum.ForumAdapter
import com.privovio.dalbetix.view.forum.InputMessageView
import com.privovio.dalbetix.view.market.MarketForumViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MarketDiscussFragment : MarketBaseFragment() {

    /**
     * Paging guard: while true, reaching the list bottom sends no further request. This file only
     * sets it to true; being public, it can be changed from outside.
     */
    var isLoadingMore: Boolean = false
    var forumAdapter: ForumAdapter? = null  //討論區的Adapter
    lateinit var inputMessageView: InputMessageView
    /**
     * Resolved through Koin on first access and reused afterward; NONE mode does no locking, so
     * concurrent first access is not guarded.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<MarketForumViewModel>() }

    /**
     * Built on first access, so the fragment must have a context then; the positive button
     * launches bindCellphoneWebViewIntent and the negative one uses a shared empty listener.
     */
    val dialog: AlertDialog by lazy {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.ask_for_bind_cellphone))
            .setPositiveButton(getString(R.string.dialog_go_to_login)) { _, _ ->
                requireContext().startActivity(bindCellphoneWebViewIntent)
            }
            .setNegativeButton(getString(R.string.bind_cellphone_cancel), EmptyDialogClickListener.INSTANCE)
            .create()
    }

    //--------------------------------------------------------------------------------------------------------------

    val bindCellphoneWebViewIntent: Intent by lazy {
        // Evaluated once: the token, guid and server URL are read from SharedPreferencesManager on
        // first access, and later changes to them do not reach this cached intent.
        AccessWebActivity.createIntent(
            requireContext(),
            AppSetting.bindCellphoneUrl,
            SharedPreferencesManager.instance.authToken,
            SharedPreferencesManager.instance.guid,
            26.toString(),
            SharedPreferencesManager.instance.serverUrl,
            getString(R.string.bind_cell_web_view_title),
            null
        )
    }

    /**
     *  建立 MarketDiscussFragment 實體
     * @return Fragment
     */
    companion object {
        fun getInstance(): Fragment {
            return MarketDiscussFragment()
        }
    }

//-------------------------------------------------------------------------------------------------------------- 生命週期

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_forum, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Requests the ask-trend count and whether this user already asked, before the observers
        // below are attached.
        getForumViewModel().updateAskStockTrendGuysAmount()
        getForumViewModel().updateIsAskStockTrend()

        //市場頁面的問問股票trend，點擊事件
        requireView().findViewById<Button>(R.id.button_ask).setOnClickListener(AskStockTrendClickListener(this))
        requireView().findViewById<RecyclerView>(R.id.recycler_view_forum).setOnTouchListener(DiscussTouchListener(this))
        requireView().findViewById<EditText>(R.id.input_message_editText).setOnTouchListener(DiscussPostTouchListener(this))

        val context: Context = requireContext()
        val manager = LinearLayoutManager(context)
        val articleLikeAction =
            ArticleLikeAction(this@MarketDiscussFragment)

        // One ArticleLikeAction handles likes; opening an article goes through a separate
        // ArticleOpenAction set after construction.
        forumAdapter = ForumAdapter(likeClickedListener = articleLikeAction).apply {
            discussClickedEvent = ArticleOpenAction(this@MarketDiscussFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_forum)?.adapter =
            forumAdapter
        requireView().findViewById<RecyclerView>(R.id.recycler_view_forum)?.layoutManager =
            manager

        // Check if the screen is scrolled down to the end
        requireView().findViewById<RecyclerView>(R.id.recycler_view_forum).clearOnScrollListeners()
        // Earlier scroll listeners are cleared just above, so this is the only one.
        // canScrollVertically(1) is false when nothing lies further below, which also holds when
        // all items fit on screen; each scroll state change there may trigger a load, but
        // isLoadingMore lets only the first through.
        requireView().findViewById<RecyclerView>(R.id.recycler_view_forum)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                val directionDown = 1

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (!requireView().findViewById<RecyclerView>(R.id.recycler_view_forum)
                            .canScrollVertically(directionDown)
                    ) {
                        if (!isLoadingMore) {
                            isLoadingMore = true
                            getForumViewModel().updateLatestDiscussionArticle()
                        }
                    }
                }
            })
        // First page load; unlike the scroll path it neither checks nor sets isLoadingMore.
        getForumViewModel().updateLatestDiscussionArticle()
        inputMessageView = InputMessageView(requireView().findViewById(R.id.layout_input_message))
        // Text submitted in the input view goes to createArticle, which forwards it to the view
        // model.
        inputMessageView.setInputMethod(::createArticle)

        // Every observer is bound to viewLifecycleOwner, so it stops receiving updates when this
        // view is destroyed and is registered again for each new view.
        getForumViewModel().article.observe(viewLifecycleOwner, ArticleListObserver(this))
        getForumViewModel().isUpdating.observe(
            viewLifecycleOwner,
            ProgressVisibilityObserver(this)
        )
        getForumViewModel().askStockTrendAmount.observe(
            viewLifecycleOwner,
            AskTrendPeopleObserver<Any>(this)
        )
        getForumViewModel().isAskedStockTrend.observe(
            viewLifecycleOwner,
            AskButtonEnabledObserver<Any>(this)
        )
        getForumViewModel().isAddAskedSuccess.observe(
            viewLifecycleOwner,
            AskTrendGuysAmountObserver<Any>(this)
        )
        getForumViewModel().createArticleResponseCode.observe(
            viewLifecycleOwner,
            CreateArticleObserver(this)
        )
        getForumViewModel().checkResult.observe(viewLifecycleOwner, CheckResultObserver(this))
        getForumViewModel().hasBindCellphone.observe(
            viewLifecycleOwner,
            BindCellphoneObserver(this)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //--------------------------------------------------------------------------------------------------------------

    private fun createArticle(content: String) {
        getForumViewModel().createArticle(content)
    }

    fun getForumViewModel(): MarketForumViewModel = viewModel

}
