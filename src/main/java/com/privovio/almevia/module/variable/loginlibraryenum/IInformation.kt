package com.privovio.almevia.module.variable.loginlibraryenum

import androidx.fragment.app.Fragment

/**
 * The page of a [FragmentType]: a new fragment and the tag it is shown under.
 */
interface IInformation {
    val fragment: Fragment
    val tag: String
}
