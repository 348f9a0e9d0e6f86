package com.calnelix.funnyvideo.buzzhunt.customview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, in dp, around every row of a list or grid.
 */
public class SpacingItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int spacingDp;

    public SpacingItemDecoration2(int spacingDp) {
        this.spacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Scaled per call from dp, e.g. 2 dp at density 2.75 is 5.5, rounded to 6 px.
        int spacing = Math.round(spacingDp * view.getResources().getDisplayMetrics().density);
        // Each side gets the full spacing, so neighbouring rows end up twice the spacing apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
