/*
 * Passes each touch on the view to the search fragment's touch detector. When the detector returns
 * true, performClick runs and its result is returned. Otherwise false is returned, which leaves
 * the touch unconsumed. Selectors 0 and 1 behave the same, and any other selector throws a
 * NullPointerException.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.privovio.cunstomgroup.page.search.SearchFragment;

public final class SearchTouchListener implements View.OnTouchListener {
    public final Object fragment;
    public final int selector;

    public SearchTouchListener(int i, Object obj) {
        this.selector = i;
        this.fragment = obj;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int i = this.selector;
        boolean z = false;
        if (i == 0) {
            // The detector is read through a static accessor on every touch, so the fragment must
            // have it set before any touch arrives.
            if (SearchFragment.access$getSearchTouchDetector$p((SearchFragment) this.fragment).onTouchEvent(motionEvent)) {
                z = view.performClick();
            }
            return z;
        } else if (i == 1) {
            if (SearchFragment.access$getSearchTouchDetector$p((SearchFragment) this.fragment).onTouchEvent(motionEvent)) {
                z = view.performClick();
            }
            return z;
        } else {
            throw null;
        }
    }
}
