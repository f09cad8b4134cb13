/*
 * Shows one sticker tab in a four-column grid: either the history list or the stickers of one
 * named folder, chosen by the arguments that newHistory or newSticker set. onViewCreated builds
 * the adapter and grid. onActivityCreated, which runs after it, reads the arguments and observes
 * the matching LiveData, so stickerAdapter is initialized before any list is submitted. A tap
 * records the sticker in history and sends its url through the live-stream ViewModel.
 */
package com.privovio.community.page.livestream.detail.sticker.item

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.privovio.community.R
import com.privovio.community.page.livestream.detail.LiveStreamDetailViewModel
import com.privovio.community.page.livestream.detail.sticker.StickerListViewModel
import kotlinx.android.parcel.Parcelize
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * 單一貼圖清單
 */
class StickerFragment : Fragment() {
    /**
     * ViewModel 用於取得資料
     */
    private val listViewModel by lazy {
        // Scoped to the parent fragment, so sibling sticker tabs under that parent share one list
        // ViewModel and its history.
        requireParentFragment().getViewModel<StickerListViewModel>()
    }
    /**
     * 直播房間 ViewModel
     */
    private val liveStreamDetailViewModel: LiveStreamDetailViewModel by sharedViewModel()

    /**
     * 貼圖 adapter
     */
    private lateinit var stickerAdapter: StickerAdapter

    /**
     * Parcelable so the type can be stored in the arguments Bundle.
     */
    @Parcelize
    sealed class Type: Parcelable {
        @Parcelize
        object History: Type()

        @Parcelize
        object Sticker: Type()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing Bundle or type throws immediately. Only the factory methods below supply both.
        val bundle = arguments ?: throw IllegalArgumentException("不支援的類型")
        val type = bundle.getParcelable<Type>("type") ?: throw IllegalArgumentException("不支援的類型")
        if (type is Type.History) {
            // Each emission replaces the whole list, and the adapter's DiffUtil works out the
            // changes.
            listViewModel.historySticker.observe(this, Observer {
                stickerAdapter.submitList(it)
            })
            return
        }
        if (type is Type.Sticker) {
            // The folder name is required only for the Sticker type.
            val stickerFolderName = arguments?.getString("sticker_folder_name") ?: throw IllegalArgumentException("不支援的類型")
            listViewModel.sticker.observe(this, Observer {
                // Each group pairs a folder name with its stickers. With folder "cats", the pair
                // whose first is "cats" is picked. If no group matches, the emission is skipped
                // and the previous list stays.
                val group = it.firstOrNull { group ->
                    stickerFolderName == group.first
                } ?: return@Observer
                stickerAdapter.submitList(group.second)
            })
            return
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.community_fragment_sticker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val glide = Glide.with(this)
        stickerAdapter = StickerAdapter(glide).apply {
            // The position is unused. The sticker is put into history before its url is sent to
            // the room.
            onItemClick = { _, sticker ->
                listViewModel.putToHistory(sticker)
                liveStreamDetailViewModel.sendSticker(sticker.url)
            }
        }
        view.findViewById<RecyclerView>(R.id.content_recyclerView).apply {
            adapter = stickerAdapter
            // Four stickers per row.
            layoutManager = GridLayoutManager(context, 4)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * 建立一個歷史記錄貼圖清單
         */
        fun newHistory(): StickerFragment {
            return StickerFragment().apply {
                // History needs no folder name.
                arguments = bundleOf("type" to Type.History)
            }
        }

        /**
         * 建立一個貼圖清單
         *
         * @param folderName 貼圖資料夾名稱
         */
        fun newSticker(folderName: String): StickerFragment {
            return StickerFragment().apply {
                // Both keys are read back in onActivityCreated.
                arguments = bundleOf(
                    "type" to Type.Sticker,
                    "sticker_folder_name" to folderName
                )
            }
        }
    }
}
