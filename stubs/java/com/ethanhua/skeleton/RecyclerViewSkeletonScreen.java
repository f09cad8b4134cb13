// Stand-in for com.ethanhua.skeleton (see Skeleton.java): a list's placeholder rows while it loads.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerViewSkeletonScreen {
    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> skeletonAdapter;

    private RecyclerViewSkeletonScreen(Builder builder) {
        recyclerView = builder.recyclerView;
        actualAdapter = builder.adapter;
        final int layout = builder.layout;
        final int count = builder.count;
        skeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
    }

    public void hide() {
        recyclerView.setAdapter(actualAdapter);
    }

    public static final class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int layout;
        private int count = 10;

        Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        /**
         * These five settings are ignored here, so the rows never shimmer and the list is never
         * frozen. The library draws a shimmer with the given color, angle and duration, and
         * freezes the list's layout while the rows show when frozen is set.
         */
        public Builder shimmer(boolean shimmer) {
            return this;
        }

        public Builder color(@ColorRes int color) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public Builder frozen(boolean frozen) {
            return this;
        }

        public Builder duration(int duration) {
            return this;
        }

        public Builder count(int count) {
            this.count = count;
            return this;
        }

        public Builder load(@LayoutRes int layout) {
            this.layout = layout;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
