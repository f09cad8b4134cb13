/*
 * Collects a line of advice in an alert dialog and sends it, with the app's version name, through
 * a view model shared with the host activity. The answer and any error are observed by the
 * activity rather than by the dialog, because the dialog closes as soon as its confirm button is
 * tapped. An answer with an article id records that id and shows a confirmation, and a server
 * error shows a toast.
 */
package com.privovio.dalbetix.view.dialog

import android.app.Dialog
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.privovio.backend2.base.model.exception.ServerException
import com.privovio.dalbetix.R
import com.privovio.dalbetix.utils.SharedPreferencesManager
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class GiveAdviceDialogFragment : DialogFragment() {

    /** The activity's: the request outlives this dialog, which closes as its button is tapped. */
    private val viewModel: GiveAdviceViewModel by sharedViewModel()

    /**
     * If this app's own package can't be found, the stack trace is logged and an empty version
     * string is sent rather than failing the submission.
     */
    private fun getVersionInfo(): String {
        return try {
            val info: PackageInfo =
                requireActivity().packageManager.getPackageInfo(requireActivity().packageName, 0)
            info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A dialog fragment without a view gets no onViewCreated: the activity observes the answer, once.
        if (!viewModel.response.hasObservers()) observeAnswer(requireActivity())
        val rootView =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_fragment_give_advice_, null) as EditText
        return AlertDialog.Builder(requireContext()).apply {
            setTitle("請輸入您的建議")
            setView(rootView)
            setPositiveButton(R.string.confirm) { _, _ ->
                val content = rootView.text.toString()
                // The alert dialog closes itself after this click, so only the request starts
                // here; its outcome reaches the activity's observers.
                viewModel.submitAdvice(content, getVersionInfo())
            }
            setNegativeButton(R.string.cancel, null)
        }.create()
    }

    private fun observeAnswer(host: FragmentActivity) {
        // A reply already held before this observer existed belongs to an earlier submission.
        val earlier = viewModel.response.value
        viewModel.response.observe(host, Observer { response ->
            if (earlier != null && response === earlier) return@Observer
            //把recommendId存入SharePreferences中
            val recommendId = response.articleId
            // A null id shows nothing, while an id of 0 skips the stored history but still shows
            // the confirmation.
            if (recommendId != null) {
                if (recommendId != 0L) {
                    with(SharedPreferencesManager.instance) {
                        val historyIdString = this.recommendArticleId
                        if (!historyIdString.contains(recommendId)) {
                            this.recommendArticleId = historyIdString + recommendId
                        }
                    }
                }

                AlertDialog.Builder(host).apply {
                    setTitle(R.string.advice_send_title)
                    setMessage(R.string.advice_send_message)
                    setPositiveButton(R.string.confirm, null)
                    show()
                }
            }
        })
        viewModel.error.observe(host, Observer { response ->
            if (response is ServerException) {
                // Only a ServerException is shown; for code 500 and message Busy the toast reads
                // 錯誤代碼:500 Busy.
                Toast.makeText(
                    host,
                    StringBuilder("錯誤代碼:").append(response.code).append(" ")
                        .append(response.message).toString(), Toast.LENGTH_SHORT
                ).show()
            }
        })
    }
}
