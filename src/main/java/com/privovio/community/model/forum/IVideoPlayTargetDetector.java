/*
 * Abstracts the list that a video autoplay routine queries. It reports the visible range, child
 * views and their vertical positions, and whether the list can scroll. It also gives the data at
 * each index and whether that item should play.
 */
package com.privovio.community.model.forum;

import android.view.View;

/** The list that {@link com.privovio.community.page.forum.ForumPlayVideo} asks which item to play. */
public interface IVideoPlayTargetDetector<T> {
    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    int getTargetPosition(boolean isEndOfList);

    View getViewChildAt(int index);

    int getVisibleVideoPlayViewYPosition(int playPosition);

    boolean isIndexAvailable(int index);

    boolean recyclerViewCanScrollVertically(int direction);

    T getData(int index);

    boolean isDataNeedToPlay(T data);
}
