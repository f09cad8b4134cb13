/*
 * Adds a stock tag to the draft post held in the view model's page LiveData, then raises a success
 * event. It copies the current header tags into a new list, or starts an empty one, and appends
 * the stock. It then writes a copied page whose header tags and rebuilt post mention tags share
 * that list. With no page in the LiveData, nothing changes, no event fires and null is returned.
 * Otherwise `also` returns the page as it was before the update.
 */
package app.community.newpost

import androidx.lifecycle.MutableLiveData
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.utils.MutableEvent
import com.privovio.community.variable.forum.post.head.StockTag
import com.privovio.community.variable.labelstock.LabelStockResult
import com.privovio.community.variable.newpost.NewPostNormal
import com.privovio.community.variable.newpost.NewPostPage

/**
 * 新增標籤股到資料層
 *
 * @param stock 要加入的股票標籤
 */
internal val AddLabelStockAction: (NewPostViewModel, StockTag) -> NewPostPage? =
    { viewModel: NewPostViewModel, stock: StockTag ->
        (viewModel.newPostPage as MutableLiveData<NewPostPage>).value?.also { nowNewPostPage ->
            val newStockTagList =
                nowNewPostPage.header.stockTags?.toMutableList() ?: mutableListOf()

            // `contains` checks equality, so a tag equal to one already present is not added
            // twice, yet the success event still fires.
            if (!newStockTagList.contains(stock)) {
                newStockTagList.add(stock)
            }

            //更新資料層
            (viewModel.newPostPage as MutableLiveData<NewPostPage>).value = nowNewPostPage.copy(
                header = nowNewPostPage.header.copy(
                    stockTags = newStockTagList
                ),
                newPost = NewPostNormal(
                    clubChannelId = nowNewPostPage.newPost.clubChannelId,
                    content = nowNewPostPage.newPost.content,
                    type = nowNewPostPage.newPost.type,
                    mentionTags = newStockTagList,
                    images = nowNewPostPage.newPost.images
                )
            )

            //更新 UI Event
            (viewModel.labelStockResult as MutableEvent<LabelStockResult>).value = LabelStockResult(
                isSuccess = true,
                stockTag = stock
            )
        }
    }
