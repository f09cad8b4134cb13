/*
 * Loads the current channel's creator and managers from OceanDataSource, publishes them as a
 * Community, and promotes the stored user when they are among them. getManagerList starts the flow
 * in viewModelScope and sends a failed result to fetchManagerListError. Otherwise it builds Author
 * objects from the response, and checkUserRanking updates both user.author and the shared
 * preferences. userRankingChange fires only when the ranking actually changed.
 */
package com.privovio.community.page.main

import androidx.annotation.DrawableRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.privovio.community.source.remote.service.ocean.OceanDataSource
import com.privovio.community.utils.CommunitySharedPreferences
import com.privovio.community.utils.Event
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.Community
import com.privovio.community.variable.User
import com.privovio.community.variable.forum.post.head.Author
import kotlinx.coroutines.launch

/**
 * Community SDK main page ViewModel
 * @property user current user information
 * @property imageResources image resource id
 * @property sharedPreferences local storage
 * @property oceanSource access ocean backend service
 */
internal class CommunityMainViewModel(
    var user: User,
    @DrawableRes private val imageResources: Int,
    private val sharedPreferences: CommunitySharedPreferences,
    private val oceanSource: OceanDataSource
) : ViewModel() {

    //可觀察執行get manager list過程中的錯誤事件
    private val _fetchManagerListError by lazy {
        MutableEvent<Throwable>()
    }
    val fetchManagerListError: Event<Throwable> = _fetchManagerListError

    private val _community by lazy {
        MutableLiveData<Community>()
    }
    val community: LiveData<Community> = _community

    //可觀察個人等級變換事件
    private val _userRankingChange by lazy {
        MutableEvent<Boolean>()
    }
    val userRankingChange: Event<Boolean> = _userRankingChange

    private val authorBuilder by lazy {
        Author.Builder()
    }


    /**
     * 確認個人是否為版主
     */
    private fun checkUserRanking(creator: Author, managers: List<Author>) {
        // The previous ranking is kept so that an unchanged result, such as an owner checked a
        // second time, fires no event.
        val previousRanking = user.author.ranking
        // The creator check comes first, so a user who is both creator and manager becomes Owner.
        // A user who matches neither keeps their current ranking, which this method never lowers.
        if (user.author.id == creator.id) {
            user.author.ranking = Author.UserRanking.Owner
            sharedPreferences.userRank = Author.UserRanking.Owner
        }
        else if (managers.any { manager -> user.author.id == manager.id }) {
            user.author.ranking = Author.UserRanking.Supervisor
            sharedPreferences.userRank = Author.UserRanking.Supervisor
        }
        if (user.author.ranking != previousRanking) {
            _userRankingChange.value = true
        }
    }

    /**
     * 取得此社群之板主群組
     * if success, user ranking check
     * @see checkUserRanking
     */
    fun getManagerList(){
        viewModelScope.launch {
            val result = oceanSource.getManagerList(
                    26623,
                    sharedPreferences.communityChannelId
            )
            // A failure goes only to the error event. Because the let block returns Unit, the
            // elvis branch runs only when there is no exception.
            result.exceptionOrNull()?.let { e ->
                _fetchManagerListError.value = e
            } ?: result.getOrNull()?.let {
                val creator = authorBuilder.build(it.creator)
                // If the creator cannot be built, nothing is published and the ranking stays as it
                // is. Managers that fail to build are dropped, and a null managers list becomes
                // empty.
                if (creator != null) {
                    val managers = it.managers?.mapNotNull { manager ->
                        authorBuilder.build(manager)
                    } ?: emptyList()
                    _community.value = Community(
                        sharedPreferences.communityChannelId,
                        creator,
                        managers,
                        imageResources
                    )
                    checkUserRanking(creator, managers)
                }
            }
        }
    }

    companion object
}
