/*
 * Shows one tutorial page. getNewInstance stores the whole TutorialPageSetting in the fragment
 * arguments, and onViewCreated reads it back and uses its resId as the background image.
 */
package com.privovio.dalbetix.view.tutorial

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.privovio.dalbetix.R
import com.privovio.dalbetix.view.tutorial.NewTutorialActivity.IntentBuilder.TutorialPageSetting

class SinglePageFragment : Fragment(R.layout.fragment_tutorial_single_page) {

    companion object {
        private const val KEY_BACKGROUND_IMAGE_RES_ID = "key_background_image_res_id"

        fun getNewInstance(tutorialPageSetting: TutorialPageSetting): Fragment =
            SinglePageFragment().apply {
                // Despite the key's name, the full setting is stored under it, not just the
                // resource id.
                arguments = bundleOf(KEY_BACKGROUND_IMAGE_RES_ID to tutorialPageSetting)
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tutorialPageSetting =
            arguments?.getParcelable<TutorialPageSetting>(KEY_BACKGROUND_IMAGE_RES_ID)
        requireView().findViewById<ImageView>(R.id.tutorial_background_imageView).apply {
            // With no arguments, the image keeps whatever the layout sets.
            tutorialPageSetting?.resId?.let { res ->
                this.setImageResource(res)
            }
        }
    }
}
