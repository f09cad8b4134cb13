/*
 * Handles delete-post failures delivered to a LiveData observer. A non-null Throwable is logged at
 * debug level with a fixed prefix, and the fragment's progress dialog is hidden. A null value does
 * nothing.
 */
package com.privovio.community.forum.observer;

import androidx.lifecycle.Observer;

import app.util.TextHelper;

import com.privovio.community.page.forum.ForumFragment;
import com.orhanobut.logger.Logger;

public final class DeletePostErrorObserver<T> implements Observer<T> {
    public final ForumFragment fragment;


    @Override
    public void onChanged(T t) {
        Throwable throwable = (Throwable) t;
        if (throwable != null) {
            Logger.d(TextHelper.concatThrowable("deletePostError: ", throwable));
            ForumFragment._access$hideProgressingDialog(fragment);
        }
    }

    public DeletePostErrorObserver(ForumFragment fragment) {
        this.fragment = fragment;
    }
}
