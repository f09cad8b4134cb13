package com.privovio.dalbetix.view.tutorial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.privovio.dalbetix.R
import tutorial.listeners.TutorialPageChangeLambda

/**
 * The older tutorial (remote config "tutorial_status" 0): the tutorial images in a ViewPager,
 * each page's button going to the next page and the last one finishing.
 */
class TutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial)
        val images = arrayListOf(
            R.drawable.tutorial1,
            R.drawable.tutorial2,
            R.drawable.tutorial3,
            R.drawable.tutotial4,
            R.drawable.tutorial5,
            R.drawable.tutorial6
        )
        findViewById<ViewPager>(R.id.tutorial_viewPager).adapter =
            TutorialViewPagerAdapter(images, TutorialPageChangeLambda(this, images.size))
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, TutorialActivity::class.java)
    }
}
