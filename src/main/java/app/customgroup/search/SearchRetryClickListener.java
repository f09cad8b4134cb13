/*
 * Reacts to a click in the search fetch-error dialog by having the search view model of the
 * observer's this$0 fragment call fetchCustomGroupFromServer again; the button index i is ignored.
 */
package app.customgroup.search;

import android.content.DialogInterface;

import com.privovio.cunstomgroup.page.search.SearchFragment;

public final class SearchRetryClickListener implements DialogInterface.OnClickListener {
    public final SearchFragment.FetchErrorObserver observer;

    public SearchRetryClickListener(SearchFragment.FetchErrorObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SearchFragment._access$getSearchViewModel$p(this.observer.this$0).fetchCustomGroupFromServer();
    }
}
