/*
 * Builds an Observer that mirrors the draft page into the activity. Header stock tags go to the
 * tag adapter and post images go to the image adapter. A null page, or a null tag or image list,
 * leaves that part of the screen as it was. Both adapters and both buttons must exist on the
 * activity by the time updates arrive.
 */
package app.community.newpost

import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.Observer
import com.privovio.community.R
import com.privovio.community.page.newpost.NewPostActivity
import com.privovio.community.variable.newpost.NewPostPage

/**
 * 監聽器
 */
internal val NewPostObserver: (NewPostActivity) -> Observer<NewPostPage?> =
    { activity: NewPostActivity ->
        Observer<NewPostPage?> { t ->
            t?.let { newPostPage ->

                //更新標籤股
                newPostPage.header.stockTags?.let { list ->
                    activity.labelStocksAdapter.submitList(list)
                }

                //更新照片
                newPostPage.newPost.images?.let { imageList ->
                    activity.imagesAdapter.submitList(imageList)

                    // Exactly one image hides both camera and gallery buttons. Zero images, or two
                    // or more, show them, so removing the single image brings them back.
                    if (imageList.size == 1) {
                        //關閉相簿與拍照
                        activity.findViewById<ImageButton>(R.id.community_camera_imageButton)
                            .visibility =
                            View.GONE
                        activity.findViewById<ImageButton>(R.id.community_photo_imageButton).visibility =
                            View.GONE
                    } else {
                        //開啟相簿與拍照
                        activity.findViewById<ImageButton>(R.id.community_camera_imageButton)
                            .visibility =
                            View.VISIBLE
                        // This branch also runs for an empty image list.
                        activity.findViewById<ImageButton>(R.id.community_photo_imageButton).visibility =
                            View.VISIBLE
                    }
                }
            }
        }
    }
