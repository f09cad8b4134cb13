/*
 * Gives market page fragments one MarketViewModel, scoped by Koin's sharedViewModel to the host
 * activity.
 */
package com.privovio.dalbetix.view.market.marketfragment

import androidx.fragment.app.Fragment
import com.privovio.dalbetix.view.market.MarketViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

abstract class MarketBaseFragment : Fragment() {
    val activitySharedViewModel: MarketViewModel by sharedViewModel()
}
