package com.sollatra.FFTriathlon.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps in a grid of spanCount columns: spacing (px) between columns, verticalSpacing between
 * rows; includeEdge adds the column gap on the left and right edges, includeTop the row gap above
 * the first row.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpanCount;
    private final int mSpacing;
    private final int mVerticalSpacing;
    private final boolean mIncludeEdge;
    private final boolean mIncludeTop;

    public GridSpacingItemDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge, boolean includeTop) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mVerticalSpacing = verticalSpacing;
        mIncludeEdge = includeEdge;
        mIncludeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;
        } else {
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
        }
        if (position < mSpanCount && mIncludeTop) {
            outRect.top = mVerticalSpacing;
        }
        outRect.bottom = mVerticalSpacing;
    }
}
