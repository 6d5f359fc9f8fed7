/*
 * Snaps a RecyclerView so that the item nearest the container's centre ends up centred. For a
 * LinearLayoutManager, the first and last items are handled as special cases. findSnapView picks
 * the item, calculateDistanceToFinalSnap gives the pixel offset that centres it, and
 * findTargetSnapPosition turns a fling into a jump of whole items. The jump is the projected fling
 * distance divided by the average item size. Orientation helpers are cached in two fields and
 * rebuilt when a different layout manager is passed.
 */
package com.galvimex.andtvanouvelles.view.snap;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public final class CenterSnapHelper extends SnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Average item extent along the axis: the span from the lowest-position child to the highest,
     * divided by the number of positions it covers. Positions 3 to 7 spanning 0–1000 px give 1000
     * / 5 = 200. Children without an adapter position (-1) are skipped. The result is 1 when there
     * are no children, no valid positions or a zero span, so callers never divide by zero.
     */
    private final float computeDistancePerChild(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        View minPosView = null;
        View maxPosView = null;
        int minPos = Integer.MAX_VALUE;
        int maxPos = Integer.MIN_VALUE;
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return 1f;
        }

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            int pos = layoutManager.getPosition(child);
            if (pos != -1) {
                if (pos < minPos) {
                    minPos = pos;
                    minPosView = child;
                }
                if (pos > maxPos) {
                    maxPos = pos;
                    maxPosView = child;
                }
            }
        }

        if (minPosView == null || maxPosView == null) {
            return 1f;
        } else {

            // Taking the min and max of both starts and both ends covers reversed layouts, where
            // the lowest position lies at the far end.
            int start = Math.min(helper.getDecoratedStart(minPosView), helper.getDecoratedStart(maxPosView));
            int end = Math.max(helper.getDecoratedEnd(minPosView), helper.getDecoratedEnd(maxPosView));
            return (((end - start) != 0) ? (((end - start) * 1f) / ((maxPos - minPos) + 1)) : 1f);
        }
    }

    /**
     * A positive result means the child's centre lies past the container's centre, so scrolling by
     * this amount brings the child to the centre. With clipToPadding on, the centre is that of the
     * padded area. Otherwise it is half of the full end coordinate.
     */
    private final int distanceToCenter(RecyclerView.LayoutManager layoutManager, View targetView, OrientationHelper helper) {
        int childCenter = helper.getDecoratedStart(targetView) + (helper.getDecoratedMeasurement(targetView) / 2);

        int containerCenter;
        if (layoutManager.getClipToPadding()) {
            containerCenter = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
        } else {
            containerCenter = helper.getEnd() / 2;
        }

        return childCenter - containerCenter;
    }

    private final int computeScrollSteps(
            RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        // Only the larger-magnitude component of calculateScrollDistance(...) is used.
        int[] distances = calculateScrollDistance(velocityX, velocityY);
        // The larger projected fling distance is divided by the average item size and rounded. A
        // distance of 950 px with 200 px per item gives round(4.75), which is 5 items.
        final float distancePerChild = computeDistancePerChild(layoutManager, helper);

        if (distancePerChild <= 0) {
            return 0;
        }
        int distance = (Math.abs(distances[0]) > Math.abs(distances[1])) ? distances[0] : distances[1];
        return (int) Math.round(distance / distancePerChild);
    }

    private final View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {

        // If the first item is fully visible, snap to the first attached child. If the last item
        // is fully visible, snap to the last item. Either way the list ends are not pulled into
        // the centre, and the first check wins when both ends are visible.
        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                return layoutManager.getChildAt(0);
            }
            if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                return layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
            }
        }

        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int center = layoutManager.getClipToPadding() ? helper.getStartAfterPadding() + (helper.getTotalSpace() / 2) : helper.getEnd() / 2;
        int absClosest = Integer.MAX_VALUE;

        // Keeps the child whose centre is closest to the container's centre. Because the
        // comparison is strict, a tie keeps the earlier child.
        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = helper.getDecoratedStart(child) + (helper.getDecoratedMeasurement(child) / 2);
            int absDistance = Math.abs(childCenter - center);

            /** if child center is closer than previous closest, set it as closest  */
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        // The cached helper is reused only while getLayoutManager() returns this same layoutManager instance.
        if (verticalHelper != null) {
            if (verticalHelper.getLayoutManager() != layoutManager) {
                verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
            }
        } else {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    private final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper != null) {
            if (horizontalHelper.getLayoutManager() != layoutManager) {
                horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            }
        } else {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    // distance from the target view's center to the container's center, per axis
    @Override
    public int[] calculateDistanceToFinalSnap(
            RecyclerView.LayoutManager layoutManager,
            View targetView
    ) {
        // An axis the layout cannot scroll on stays 0, so only scrollable axes move.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = this.distanceToCenter(layoutManager, targetView, this.getHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = this.distanceToCenter(layoutManager, targetView,
                    this.getVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }

        return out;
    }

    // the child closest to the center of the container
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper;
        // The vertical helper wins when canScrollVertically() is true. If neither it nor
        // canScrollHorizontally() is true, there is no snap view.
        if (layoutManager.canScrollVertically()) {
            helper = this.getVerticalHelper(layoutManager);
        } else {
            if (!layoutManager.canScrollHorizontally()) {
                return null;
            }
            helper = this.getHorizontalHelper(layoutManager);
        }
        return this.findCenterView(layoutManager, helper);
    }

    // adapter position to snap to after a fling with the given velocities
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // A ScrollVectorProvider is needed to learn which direction leads to higher positions.
        // Without one, -1 means there is no fling target.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider)) {
            return -1;
        }

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0) {
            return -1;
        }

        View currentView = findSnapView(layoutManager);
        if (currentView != null) {
            int currentPosition = layoutManager.getPosition(currentView);
            if (currentPosition == -1) {
                return -1;
            }

            RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider =
                    (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
            // The vector toward the last item shows whether higher positions lie in the positive
            // or negative scroll direction. A negative component flips the sign of the jump, as in
            // reversed layouts.
            PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
            if (vectorForEnd != null) {
                int deltaJump = 0;
                int deltaJumpX = 0;
                int deltaJumpY = 0;
                int targetPosition;
                if (layoutManager.canScrollHorizontally()) {
                    deltaJumpX = this.computeScrollSteps(layoutManager,
                            this.getHorizontalHelper(layoutManager), velocityX, 0);
                    if (vectorForEnd.x < 0) {
                        deltaJumpX = -deltaJumpX;
                    }
                }

                if (layoutManager.canScrollVertically()) {
                    deltaJumpY = this.computeScrollSteps(layoutManager, this.getVerticalHelper(layoutManager), 0, velocityY);
                    if (vectorForEnd.y < 0) {
                        deltaJumpY = -deltaJumpY;
                    }
                }

                // Only one axis counts, and vertical is preferred, the same rule findSnapView
                // uses.
                if (layoutManager.canScrollVertically()) {
                    deltaJump = deltaJumpY;
                } else {
                    deltaJump = deltaJumpX;
                }
                // A fling too weak to cover half an item rounds to 0 steps and gives no target.
                if (deltaJump == 0) {
                    return -1;
                }

                // The target is clamped to the range 0 to itemCount - 1. A current position of 2
                // with a jump of -5 gives 0.
                targetPosition = currentPosition + deltaJump;
                if (targetPosition < 0) {
                    targetPosition = 0;
                }

                if (targetPosition >= itemCount) {
                    targetPosition = itemCount - 1;
                }

                return targetPosition;
            }
        }
        // Also returned when there is no snap view or the layout manager gives no scroll vector.
        return -1;
    }
}
