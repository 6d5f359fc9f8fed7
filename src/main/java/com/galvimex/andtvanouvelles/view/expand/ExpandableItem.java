/*
 * Per-row state for an expandable list: whether the row is expanded, its measured height, and the
 * height its expanding section reports through onSizeChanged.
 */
package com.galvimex.andtvanouvelles.view.expand;

public class ExpandableItem<T> implements SizeChangedListener {
    private boolean expanded = false; // is expanded
    private int measuredHeight; // measured height of the item view
    private int expandedHeight; // height reported by the expanding layout

    @Override
    public void onSizeChanged(int newHeight) {
        setExpandedHeight(newHeight);
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void setMeasuredHeight(int measuredHeight) {
        this.measuredHeight = measuredHeight;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setExpandedHeight(int expandedHeight) {
        this.expandedHeight = expandedHeight;
    }

    public int getExpandedHeight() {
        return expandedHeight;
    }

    /**
     * Returns true here; ExpandingRecyclerView skips expand, collapse and expanding-layout binding
     * for any item where this is false.
     */
    public boolean isExpandable() {
        return true;
    }
}
