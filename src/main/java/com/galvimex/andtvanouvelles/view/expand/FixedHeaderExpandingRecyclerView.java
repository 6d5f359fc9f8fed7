package com.galvimex.andtvanouvelles.view.expand;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the header view of the first visible row on top of the list after normal drawing, so the
 * header stays pinned while its row scrolls. Every holder must be a FixedHeaderViewHolder,
 * otherwise the cast in getChildViewHolder throws.
 */
public class FixedHeaderExpandingRecyclerView extends ExpandingRecyclerView {

    public static abstract class FixedHeaderViewHolder extends ExpandingViewHolder {
        protected FixedHeaderViewHolder(View itemView) {
            super(itemView);
        }

        public abstract View getHeaderView();
    }

    public FixedHeaderExpandingRecyclerView(Context context) {
        super(context);
    }

    public FixedHeaderExpandingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeaderExpandingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (getChildCount() > 0) {
            View firstChild = getChildAt(0);

            FixedHeaderViewHolder viewHolder = getChildViewHolder(firstChild);
            View headerView = viewHolder.getHeaderView();

            if (headerView != null) {
                // Amount by which the header must move up because its row is scrolling away. For a
                // 100px header and a row bottom at 60, this gives 40, so the header is pushed up
                // by 40. With a row bottom at 300, the value is negative, it is clamped to 0, and
                // the header sits at the top.
                int headerHeight = headerView.getHeight() - firstChild.getBottom();

                if (headerHeight < 0) {
                    headerHeight = 0;
                }


                int top = getScrollY() - headerHeight;

                // The translate is undone after drawing so later drawing on the same canvas is not
                // shifted.
                canvas.translate(0, top);
                headerView.draw(canvas);
                canvas.translate(0, -top);
            }
        }
    }

    @Override
    public FixedHeaderViewHolder getChildViewHolder(View child) {
        return (FixedHeaderViewHolder) super.getChildViewHolder(child);
    }
}
