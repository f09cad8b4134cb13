/*
 * Logs each non-null CommunityError at error level through Logger, using its string form, and
 * ignores nulls. One shared stateless instance serves every observation.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import com.privovio.community.source.CommunityError;
import com.orhanobut.logger.Logger;

public final class CommunityErrorObserver<T> implements Observer<T> {
    public static final CommunityErrorObserver instance = new CommunityErrorObserver<>();

    @Override
    public void onChanged(Object o) {
        CommunityError communityError = (CommunityError) o;
        if (communityError != null) {
            Logger.e(String.valueOf(communityError));
        }
    }
}
