/*
 * Measures and places children in rows: each child goes right of the one before, and one that
 * would cross the right padding starts a new row below the tallest child of the row so far. Both
 * passes walk the children with the same rule, so the rows laid out match the rows measured, and
 * GONE children take no space.
 */
package com.duowan.makefriends.framework.ui.label

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

/** A ViewGroup that lays its children left to right and wraps them into new rows. */
open class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no width limit every child fits, so all children share one row.
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec).let { if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE else it }
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // A row never stays empty, so a child wider than the whole row still gets a row of its
            // own. Example: width 300, padding 10, children 120 wide: x goes 10, 130, 250, and the
            // third child wraps because 250 + 120 > 290.
            if (x + w > maxWidth - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            x += w
            widest = maxOf(widest, x)
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
        // Width is the right edge of the widest row plus right padding; height ends below the last
        // row.
        setMeasuredDimension(resolveSize(widest + paddingRight, widthMeasureSpec),
            resolveSize(y + rowHeight + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val w = child.measuredWidth + lp.leftMargin + lp.rightMargin
            // Wraps against the width actually given, r - l, rather than the measure spec.
            if (x + w > r - l - paddingRight && x > paddingLeft) {
                x = paddingLeft
                y += rowHeight
                rowHeight = 0
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.measuredWidth, y + lp.topMargin + child.measuredHeight)
            x += w
            rowHeight = maxOf(rowHeight, child.measuredHeight + lp.topMargin + lp.bottomMargin)
        }
    }

    /**
     * Children always get MarginLayoutParams, which the casts in both passes need.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams = MarginLayoutParams(context, attrs)

    override fun generateDefaultLayoutParams(): LayoutParams = MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = MarginLayoutParams(p)

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is MarginLayoutParams
}
