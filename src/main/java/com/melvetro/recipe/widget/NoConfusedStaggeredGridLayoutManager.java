/*
 * Behaves like StaggeredGridLayoutManager, except that a layout pass failing with
 * IndexOutOfBoundsException is logged instead of crashing the app.
 */
package com.melvetro.recipe.widget;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that survives RecyclerView's "Inconsistency detected" error, raised when the
 * adapter's data changes during a layout pass: that pass is dropped and the next one lays out the
 * new data.
 */
public class NoConfusedStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public NoConfusedStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
