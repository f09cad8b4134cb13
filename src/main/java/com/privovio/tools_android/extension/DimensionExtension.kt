package com.privovio.tools_android.extension

import android.content.res.Resources

/**
 * dp to px with the system display density.
 */
fun Int.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density
