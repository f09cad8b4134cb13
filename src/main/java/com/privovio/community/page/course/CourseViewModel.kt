/*
 * Holds the course page address, read from shared preferences once when the view model is created.
 */
package com.privovio.community.page.course

import androidx.lifecycle.ViewModel
import com.privovio.community.utils.CommunitySharedPreferences

class CourseViewModel(
    sharedPreferences: CommunitySharedPreferences
) : ViewModel() {
    /**
     * url of course
     */
    val courseUrl: String = sharedPreferences.course
}
