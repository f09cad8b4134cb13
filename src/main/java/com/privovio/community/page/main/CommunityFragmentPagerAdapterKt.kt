/*
 * Looks up the fragment a FragmentStateAdapter has already created for a position by reading its
 * private mFragments map through reflection, keyed by the adapter's item id for that position.
 */
@file:JvmName("CommunityFragmentPagerAdapterKt")

package com.privovio.community.page.main

import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import kotlin.reflect.full.superclasses

/**
 * Get the fragment by position.
 * @param position the position of fragment in adapter
 */
fun FragmentStateAdapter.getItem(position: Int): Fragment? {
    // Only direct subclasses of FragmentStateAdapter match, so any other receiver, or a position
    // whose fragment does not exist yet, gives null.
    return this::class.superclasses.find { it == FragmentStateAdapter::class }
        ?.let { kClass ->
            val field = kClass.java.getDeclaredField("mFragments").apply {
                isAccessible = true
            }
            (field.get(this) as LongSparseArray<Fragment>).get(getItemId(position))
        }
}
