/*
 * Backs a ViewPager with one full-size ImageView per drawable id, in list order. Each page view is
 * added to the container when it is created and removed when it is destroyed.
 */
package com.privovio.dalbetix.view.purchase

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter

class PurchaseViewPagerAdapter(private val imageResource: List<Int>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(container.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The position must lie below getCount, which equals the list size.
        imageView.setImageResource(imageResource[position])
        imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        container.addView(imageView)
        return imageView
    }

    override fun getCount(): Int {
        return imageResource.size
    }

    override fun isViewFromObject(view: View, any: Any): Boolean {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return view == any
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
    }
}
