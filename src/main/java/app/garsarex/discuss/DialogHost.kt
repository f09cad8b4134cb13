package app.garsarex.discuss

import androidx.fragment.app.Fragment

/** The screen whose dialog a listener serves: the stock discussion fragment itself. */
interface DialogHost {
    val fragment: Fragment
}
