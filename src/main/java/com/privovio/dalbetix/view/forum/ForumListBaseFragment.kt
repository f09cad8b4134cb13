/*
 * Shared base for forum list pages, where subclasses decide what refresh and next-page loading
 * fetch. Each view gets a fresh adapter, a swipe-to-refresh hook and a bottom-of-list scroll hook.
 * Data flows from the view model's stockList and article live data into observers built around
 * this fragment. Taps in the adapter go out through like, open-article and open-stock lambdas that
 * also receive this fragment. The observers use viewLifecycleOwner, so they stop when the view is
 * destroyed and are added again for each new view.
 */
package com.privovio.dalbetix.view.forum

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.forum.fragment.ForumArticleListObserver
import app.forum.fragment.ForumLikeArticleLambda
import app.forum.fragment.ForumListObserver
import app.forum.fragment.ForumOpenArticleLambda
import app.forum.fragment.ForumOpenStockLambda
import app.forum.fragment.ForumRefreshListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.view.stock.tabfragment.garsarex.TalleTraDiscussViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class ForumListBaseFragment:Fragment(){
    abstract fun getPageType():Int

    val forumViewModel: TalleTraDiscussViewModel by viewModel()
    var isAlreadyLoadArticle=false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

              return inflater.inflate(R.layout.fragment_forum_list, container, false)

    }
    var forumAdapter: ForumAdapter? = null
    abstract fun updateList()
    abstract fun refreshArticleList()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The popular stock request is issued on every view creation, before the observers are
        // attached.
        forumViewModel.updatePopularStocks()
        forumViewModel.stockList.observe(viewLifecycleOwner, ForumListObserver(this))
        forumViewModel.article.observe(viewLifecycleOwner, ForumArticleListObserver(this))
        requireView().findViewById<SwipeRefreshLayout>(R.id.forum_list_swipeRefresh).setOnRefreshListener(ForumRefreshListener(this))


        val manager= LinearLayoutManager(requireContext())
        // A new adapter is made for each view, starting empty, and it replaces any earlier one
        // held in forumAdapter.
        forumAdapter= ForumAdapter(emptyList<ForumArticleInfo>().toMutableList(),ForumLikeArticleLambda(this))
        forumAdapter?.discussClickedEvent=ForumOpenArticleLambda(this)

        forumAdapter?.goToSingleStockEvent= ForumOpenStockLambda(this)
        requireView().findViewById<RecyclerView>(R.id.forum_list_recyclerView).adapter=forumAdapter
        requireView().findViewById<RecyclerView>(R.id.forum_list_recyclerView).layoutManager=manager
        // Loads more articles once the list cannot scroll further down
        requireView().findViewById<RecyclerView>(R.id.forum_list_recyclerView)?.addOnScrollListener(object :androidx.recyclerview.widget.RecyclerView.OnScrollListener(){
            // A positive direction means downward: canScrollVertically(1) is false once the last
            // row is fully shown, and then updateList asks the subclass for the next page.
            val direction = 1

            override fun onScrollStateChanged(recyclerView: androidx.recyclerview.widget.RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if(!requireView().findViewById<RecyclerView>(R.id.forum_list_recyclerView).canScrollVertically(direction)){
                    updateList()
                }

            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
