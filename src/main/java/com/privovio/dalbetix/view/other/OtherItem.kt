/*
 * Holds one grid entry: its label, drawable resource id and optional click handler.
 */
package com.privovio.dalbetix.view.other

import android.view.View

class OtherItem(val text: String, val imageId: Int, val clickListener: View.OnClickListener?)
