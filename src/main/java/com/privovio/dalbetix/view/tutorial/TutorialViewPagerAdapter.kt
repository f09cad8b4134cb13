/*
 * Pager adapter that shows one inflated tutorial page per image resource and reports a press of a
 * page's next button by that page's position. Each page view is both added to the container and
 * returned as the page key, so destroyItem and isViewFromObject can treat the key as the view
 * itself.
 */
package com.privovio.dalbetix.view.tutorial

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.privovio.dalbetix.R

class TutorialViewPagerAdapter(
    private val imageResourceList: ArrayList<Int>,
    private val clickedListener: (index: Int) -> Unit
) : PagerAdapter(){

    //銷毀預載入的圖片
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    //取得圖片張數
    override fun getCount(): Int = imageResourceList.size

    //來初始化並設定圖片List裡的圖片
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page is inflated with attachToRoot false because the view is added to the container
        // by hand below.
        val layoutInflater = LayoutInflater.from(container.context).inflate(R.layout.view_pager_tutorial, container, false)
        val imageView = layoutInflater.findViewById<ImageView>(R.id.tutorial_imageView)
        imageView.setImageResource(imageResourceList[position])
        val nextButton = layoutInflater.findViewById<Button>(R.id.next_button)
        // The position is captured per page, so the listener receives the index of the page whose
        // button was pressed.
        nextButton.setOnClickListener {
            clickedListener(position)
        }
        container.addView(layoutInflater)
        // The view itself is the key, which is what the cast in destroyItem and the comparison in
        // isViewFromObject depend on.
        return layoutInflater
    }

    //isViewFromObject(container中的View, instantiateItem回傳的物件)，判斷兩者是否為同一個View
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
