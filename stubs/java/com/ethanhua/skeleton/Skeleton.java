// Stand-in for the skeleton-screen library com.ethanhua.skeleton, which no registry reached here
// serves: the called members only. Showing puts `count` rows of the placeholder layout in the
// list in place of its adapter; hiding puts the adapter back. Shimmer settings are kept, not drawn.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

public final class Skeleton {
    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
