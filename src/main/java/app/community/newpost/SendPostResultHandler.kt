/*
 * Turns the create-article result into view-model events and analytics. Success sets sendResult to
 * true and logs a success event with the user's access type and author id. A success carrying a
 * null response counts the same. Failure sets sendResult to false, logs a failure event with a
 * code and message, and emits an error on sendError.
 */
package app.community.newpost

import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.backend2.galdavik.service.api.createarticle.responsebody.CreateArticleResponse
import com.privovio.community.analytics.AccessType
import com.privovio.community.analytics.CommunityEvent
import com.privovio.community.analytics.LoggerAnalyticsAdapter
import com.privovio.community.page.newpost.NewPostViewModel
import com.privovio.community.utils.MutableEvent

/**
 * 處理發送後結果
 */
internal val SendPostResultHandler: (NewPostViewModel, Result<CreateArticleResponse?>) -> Unit =
    { viewModel: NewPostViewModel, result: Result<CreateArticleResponse?> ->
        result.onSuccess {
            (viewModel.sendResult as MutableEvent<Boolean>).value = true

            //紀錄發文成功事件
            LoggerAnalyticsAdapter.logEvent(
                CommunityEvent.NewPost.NewPostSuccess(
                    AccessType.getType(viewModel.sharedPreferences.isProUser),
                    viewModel.user.author.id
                )
            )
        }.onFailure { throwable ->
            (viewModel.sendResult as MutableEvent<Boolean>).value = false

            // A ServerException is logged and forwarded unchanged, keeping the server's code and
            // message.
            when (throwable) {
                is ServerException -> {
                    //紀錄發文失敗事件
                    LoggerAnalyticsAdapter.logEvent(
                        CommunityEvent.NewPost.NewPostFail(
                            AccessType.getType(viewModel.sharedPreferences.isProUser),
                            viewModel.user.author.id,
                            throwable.code,
                            throwable.message
                        )
                    )
                    (viewModel.sendError as MutableEvent<Throwable>).value = throwable
                }
                else -> {
                    // Any other throwable is replaced by a ServerException with code -1 and a
                    // fixed message. The log and sendError both get this substitute, and the
                    // original throwable is not passed on.
                    val exception = ServerException(-1, "發佈失敗:請稍後再試！")
                    //紀錄發文失敗事件
                    LoggerAnalyticsAdapter.logEvent(
                        CommunityEvent.NewPost.NewPostFail(
                            AccessType.getType(viewModel.sharedPreferences.isProUser),
                            viewModel.user.author.id,
                            exception.code,
                            exception.message
                        )
                    )
                    (viewModel.sendError as MutableEvent<Throwable>).value = exception
                }
            }
        }
    }
