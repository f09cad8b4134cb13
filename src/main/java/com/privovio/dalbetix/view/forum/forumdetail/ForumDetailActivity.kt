/*
 * Shows one forum article with its replies and lets the user post a reply. The article and a page
 * code come in as intent extras written by createIntent. The Koin view model receives that article
 * as a parameter, and the adapter, input panel, bind-cellphone dialog and web intent are created
 * lazily on first use. onCreate sets the layout, wires the listeners, registers LiveData observers
 * (helper classes that get this activity) and then asks for the reply list. The page code only
 * selects which analytics event is logged when a message is sent.
 */
package com.privovio.dalbetix.view.forum.forumdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forum.detail.ActivityFinishClickListener
import app.forum.detail.ForumDetailArticleListObserver
import app.forum.detail.ForumDetailBindSuccessObserver
import app.forum.detail.ForumDetailCheckResultObserver
import app.forum.detail.ForumDetailInputButtonObserver
import app.forum.detail.ForumDetailLikeArticleLambda
import app.forum.detail.ForumDetailLogoutListener
import app.forum.detail.ForumDetailPresenter
import app.forum.detail.ForumDetailProgressObserver
import app.forum.detail.ForumDetailReplyArticleReference
import app.forum.detail.ForumDetailReplyFailureObserver
import app.forum.detail.ForumDetailReplyResultObserver
import app.forum.detail.KeyboardCloseTouchListener
import app.forum.detail.NoOpDialogClickListener
import com.privovio.android_analytics.AnalyticAdapter
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.User
import com.privovio.dalbetix.model.flurryevent.discusspageevent.DiscussPageEventEnum
import com.privovio.dalbetix.model.flurryevent.stockpage.StockPageEventEnum
import com.privovio.dalbetix.model.forumarticle.ForumArticleInfo
import com.privovio.dalbetix.utils.AppSetting
import com.privovio.dalbetix.utils.SharedPreferencesManager
import com.privovio.dalbetix.view.accessweb.AccessWebActivity
import com.privovio.dalbetix.view.base.BaseActivity
import com.privovio.dalbetix.view.forum.ForumAdapter
import com.privovio.dalbetix.view.forum.InputMessageView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel as getKoinViewModel
import org.koin.core.parameter.parametersOf
import unnamed.ForumDetailClickListener
import unnamed.ForumDetailTouchListener

class ForumDetailActivity : BaseActivity(), ForumDetailPresenter {

    companion object {
        /**
         * These page codes travel in the "PAGE" extra and pick the send-message event in
         * logSendMessageFlurryEvent.
         */
        const val POPULAR_DISCUSS = 0
        const val LATEST_DISCUSS = 1
        const val STOCK = 2

        /**
         * The keys "article" and "PAGE" must match the ones articleLazy and pageLazy read. Passing
         * the article through putSerializable requires ForumArticleInfo to be Serializable.
         */
        fun createIntent(context: Context, article: ForumArticleInfo, page: Int): Intent =
            Intent(context, ForumDetailActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putSerializable("article", article)
                    putInt("PAGE", page)
                }
                putExtras(bundle)
            }
    }

    /**
     * 文章物件
     */
    private val articleLazy = lazy {
        // The safe cast gives null when the extra is missing or has another type, and that null is
        // what the view model gets as its parameter.
        intent?.getSerializableExtra("article") as? ForumArticleInfo
    }

    /**
     * 文章類型
     */
    private val pageLazy = lazy { intent?.extras?.getInt("PAGE") ?: POPULAR_DISCUSS }


    /**
     * 留言面板
     */
    private val inputMessageViewLazy = lazy {
        // This looks the panel up in the content view, so the first access has to come after
        // setContentView in onCreate.
        val inputMessage = findViewById<View>(R.id.layout_input_message)
        InputMessageView(inputMessage).apply {
            setInputMethod(ForumDetailReplyArticleReference(this@ForumDetailActivity))
        }
    }

    /**
     * [ForumDetailViewModel]
     */
    private val viewModelLazy =
        lazy(LazyThreadSafetyMode.NONE) { getKoinViewModel<ForumDetailViewModel> { parametersOf(articleLazy.value) } }

    /**
     * 留言內容
     */
    private val forumAdapterLazy = lazy {
        ForumAdapter(likeClickedListener = ForumDetailLikeArticleLambda(this@ForumDetailActivity))
    }

    /**
     * The view model is resolved through Koin on first read, with the article as its parameter,
     * using a lazy that has no synchronization.
     */
    val viewModel: ForumDetailViewModel get() = viewModelLazy.value

    /**
     * This satisfies ForumDetailPresenter, so the app.forum.detail helpers can reach this
     * activity.
     */
    override val activity: ForumDetailActivity get() = this
    val forumAdapter: ForumAdapter get() = forumAdapterLazy.value
    val inputMessageView: InputMessageView? get() = inputMessageViewLazy.value
    val dialog: AlertDialog get() = bindCellphoneDialogLazy.value
    val bindCellphoneWebViewIntent: Intent get() = bindCellphoneIntentLazy.value

    private val bindCellphoneIntentLazy = lazy {
        // The token, guid and server URL are read from SharedPreferencesManager only on the first
        // access. Because the intent is then cached, later changes to those values do not reach
        // it.
        AccessWebActivity.createIntent(
            this,
            AppSetting.bindCellphoneUrl,
            SharedPreferencesManager.instance.authToken,
            SharedPreferencesManager.instance.guid,
            26.toString(),
            SharedPreferencesManager.instance.serverUrl,
            getString(R.string.bind_cell_web_view_title),
            null
        )
    }

    private val bindCellphoneDialogLazy = lazy {
        // The dialog is built once and reused. Its positive button goes to
        // ForumDetailLogoutListener, and its negative button uses
        // NoOpDialogClickListener.INSTANCE.
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.ask_for_bind_cellphone))
            .setPositiveButton(
                getString(R.string.dialog_go_to_login),
                ForumDetailLogoutListener(this)
            )
            .setNegativeButton(
                getString(R.string.bind_cellphone_cancel),
                NoOpDialogClickListener.INSTANCE
            )
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forum_detail)

        findViewById<ImageView>(R.id.image_return).setOnClickListener(
            ActivityFinishClickListener(this)
        )

        //detail
        findViewById<RecyclerView>(R.id.recycler_view_detail_froum).setOnTouchListener(
            KeyboardCloseTouchListener(this)
        )
        findViewById<RecyclerView>(R.id.recycler_view_detail_froum).apply {
            // This is the same cached adapter instance that the forumAdapter property returns.
            adapter = forumAdapterLazy.value
            layoutManager = LinearLayoutManager(this@ForumDetailActivity)
        }

        // A view keeps only one touch or click listener. This call therefore replaces the
        // KeyboardCloseTouchListener set above, and the next one replaces
        // ActivityFinishClickListener. The code 0 tags the detail list and return button, and 1
        // tags the input box and send button.
        findViewById<RecyclerView>(R.id.recycler_view_detail_froum).setOnTouchListener(
            ForumDetailTouchListener(0, this))
        findViewById<ImageView>(R.id.image_return).setOnClickListener(
            ForumDetailClickListener(0, this))

        //input
        findViewById<EditText>(R.id.input_message_editText).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Send is enabled for any non-empty text, including whitespace, so typing " "
                // turns it on and clearing the field turns it off.
                viewModel.setSendMessageEnable(!(s == null || s.isEmpty()))
            }
        })
        findViewById<EditText>(R.id.input_message_editText).setOnTouchListener(
            ForumDetailTouchListener(1, this)
        )
        findViewById<ImageView>(R.id.input_button_imageView).setOnClickListener(
            ForumDetailClickListener(1, this)
        )

        // Observers are tied to this activity's lifecycle, so they get updates only while it is
        // started and are dropped when it is destroyed.
        viewModel.viewArticleInfoList.observe(this ,
            ForumDetailArticleListObserver(this)
        )
        viewModel.responseError.observe(this , ForumDetailReplyFailureObserver(this))
        viewModel.isSendMessageEnable.observe(this , ForumDetailInputButtonObserver(this))
        viewModel.isLoading.observe(this , ForumDetailProgressObserver(this))
        viewModel.isReplySuccess.observe(this , ForumDetailReplyResultObserver(this))
        viewModel.checkResult.observe(this , ForumDetailCheckResultObserver(this))
        viewModel.hasBindCellphone.observe(this , ForumDetailBindSuccessObserver(this))

        // This runs after every observer is registered, so the list result reaches
        // ForumDetailArticleListObserver.
        viewModel.getReplyArticleList()
    }

    /**
     * 關閉鍵盤
     */
    fun closeKeyBoard() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // If no view has focus, nothing is hidden.
        currentFocus?.let {
            // With HIDE_NOT_ALWAYS, a keyboard that was opened with SHOW_FORCED stays on screen.
            manager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 依文章類型記錄送出留言事件
     */
    fun logSendMessageFlurryEvent() {
        // The free/paid flag picks the event variant. A page code other than 0, 1 or 2 logs
        // nothing.
        val isFree = User.instance.isFree()
        when (pageLazy.value) {
            POPULAR_DISCUSS -> AnalyticAdapter.logEvent(DiscussPageEventEnum.SEND_MESSAGE_POPULAR.getEvent(isFree))
            LATEST_DISCUSS -> AnalyticAdapter.logEvent(DiscussPageEventEnum.SEND_MESSAGE_LATEST.getEvent(isFree))
            STOCK -> AnalyticAdapter.logEvent(StockPageEventEnum.SEND_MESSAGE.getEvent(isFree))
        }
    }

    /**
     * 回覆文章
     */
    fun replyArticle(message: String) {
        viewModel.replyArticle(message)
    }
}
