/*
 * Gives every RecyclerView item the same inset on all four sides, and when color is non-zero it
 * paints a band of that color under each visible item, as tall as the bottom inset. skipFirst and
 * skipLast leave the first and last adapter positions without both the inset and the band.
 */
package com.galvimex.andtvanouvelles.repository

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(private val left: Int = 0, private val top: Int = 0, private val right: Int = 0, private val bottom: Int = 0, private var color: Int = 0, private val skipFirst: Boolean = false, private val skipLast: Boolean = false) : RecyclerView.ItemDecoration() {

    private val paint: Paint = Paint()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val index = parent.getChildAdapterPosition(view)
        // Items caught by a skip rule keep the zero Rect; lastIndex follows state.itemCount for
        // the current layout pass.
        val lastIndex = state.itemCount - 1

        if ((index != 0 || !skipFirst) && (index != lastIndex || !skipLast)) {
            outRect.set(left, top, right, bottom)
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A color of 0 disables drawing. The band spans the parent's width inside its padding and
        // starts below the child's bottom margin, filling the space the bottom inset reserves;
        // onDraw runs before the items are drawn, so they paint over it.
        if (color != 0) {
            paint.color = color
            paint.style = Paint.Style.FILL

            val left = parent.paddingLeft.toFloat()
            val right = (parent.width - parent.paddingRight).toFloat()

            for (i: Int in 0 until parent.childCount) {
                val child: View = parent.getChildAt(i)
                val adapterPosition: Int = parent.getChildAdapterPosition(child)

                if (adapterPosition != 0 || !skipFirst) {
                    if (parent.adapter == null || adapterPosition != parent.adapter!!.itemCount - 1 || !skipLast) {

                        val params = child.layoutParams as RecyclerView.LayoutParams
                        val top = child.bottom + params.bottomMargin
                        val bottom = top + this.bottom
                        canvas.drawRect(left, top.toFloat(), right, bottom.toFloat(), paint)
                    }
                }
            }
        }
    }
}
