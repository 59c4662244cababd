/*
 * Lets the user drag child views freely through ViewDragHelper, then on release snaps each one to
 * the left or right edge and back inside vertical margins with an overshooting settle animation.
 * DragCallback computes the resting spot and stores it: IEntranceBase children through
 * IHomeRoomEntranceApi, others in view tags and, for IDragLeftRightChild, in dragLeft and dragTop.
 * onLayout reads those spots back, so later layout passes keep children where they were dropped.
 * computeScroll drives the settle frames, and the touch overrides keep the parent from taking
 * gestures that start on a visible child.
 */
package com.duowan.makefriends.common.ui.floatwindow

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.OverScroller
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.duowan.makefriends.common.provider.home.api.IHomeRoomEntranceApi
import com.duowan.xunyou.R
import java.lang.reflect.Field
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.sin
import net.slog.SLogger
import base.log.Logger
import logging.factory.SLoggerFactory
import app.file.storage.DimenUtil
import app.core.service.ServiceLocator

class DragLeftRightLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attr, defStyleAttr) {

    private val log: SLogger = SLoggerFactory.getLogger("DragLeftRightLayout")
    private val viewConfiguration = ViewConfiguration.get(context)
    /**
     * Sets the oscillation period of the settle interpolator.
     */
    private val factor = 0.5
    /**
     * Resting tops are raised to at least topMargin, and a child dropped past the bottom edge ends
     * bottomMargin above it.
     */
    private val topMargin = DimenUtil.dpToPx(45f)
    private val bottomMargin = DimenUtil.dpToPx(70f)
    /**
     * Set by each dragHelper child lookup through getOrderedChildIndex; onViewReleased uses it as
     * the key for the released child's resting spot.
     */
    private var orderChildIndex: Int = -1
    private var finalLeft = mutableMapOf<Int, Int>()
    private var finalTop = mutableMapOf<Int, Int>()
    private val dragListener = DragCallback()
    private val dragHelper: ViewDragHelper = ViewDragHelper.create(this, dragListener)

    // Replaces the drag helper's scroller so that settling uses an elastic interpolator
    private val interpolator: Field = ViewDragHelper::class.java.getDeclaredField("mScroller").apply {
        // The private scroller field must be made accessible before it can be replaced.
        isAccessible = true
        set(
            dragHelper,
            OverScroller(
                context, object : Interpolator {
                    override fun getInterpolation(t: Float): Float {
                        // Damped sine that overshoots and rings around 1: with factor 0.5, t = 0
                        // gives sin(-π/2) + 1 = 0, and t = 1 gives 1 - 1/1024.
                        return (2.0.pow((-10.0 * t)) * sin(2 * Math.PI * (t - factor / 4) / factor) + 1f).toFloat()
                    }

                }
            )
        )
    }

    override fun computeScroll() {
        // Advances the settle scroller one frame and keeps invalidating until it reports the
        // settle is finished.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A touch over a visible child blocks interception by the parent until UP or CANCEL.
        dragHelper.findTopChildUnder(ev.x.toInt(), ev.y.toInt())?.let {
            if (it.visibility == VISIBLE) {
                if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                    (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(false)
                } else {
                    (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Skipping layout during a drag keeps a relayout from moving the dragged child back to its
        // stored spot.
        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) return
        super.onLayout(changed, l, t, r, b)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (child) {
                is IEntranceBase -> {
                    val apiIHomeRoomEntranceApi = ServiceLocator.get(IHomeRoomEntranceApi::class.java)
                    val left = apiIHomeRoomEntranceApi.getLeft(child.name)
                    val top = ServiceLocator.get(IHomeRoomEntranceApi::class.java).getTop(child.name)
                    // A negative stored value means no spot is saved yet, so the child keeps its
                    // current bounds.
                    if (left < 0 || top < 0) {
                        child.layout(child.left, child.top, child.left + child.measuredWidth, child.top + child.measuredHeight)
                    } else {
                        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
                    }
                }
                else -> {
                    val dragLeft = if (child is IDragLeftRightChild) {
                        child.dragLeft
                    } else {
                        child?.getTag(R.id.drag_left) as? Int ?: 0
                    }
                    val dragTop = if (child is IDragLeftRightChild) {
                        child.dragTop
                    } else {
                        child?.getTag(R.id.drag_top) as? Int ?: 0
                    }
                    // Zero for both coordinates counts as no stored spot, so the child stays where
                    // RelativeLayout placed it.
                    if (dragLeft > 0 || dragTop > 0) {
                        child?.layout(dragLeft, dragTop, dragLeft + child.measuredWidth, dragTop + child.measuredHeight)
                    } else {
                        child?.layout(child.left, child.top, child.left + child.measuredWidth, child.top + child.measuredHeight)
                    }
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            when (child) {
                is IEntranceBase -> {
                    // Both specs are UNSPECIFIED with size 0, so entrance children measure at
                    // their wanted size regardless of this layout's bounds.
                    child.measure(MeasureSpec.makeMeasureSpec(0, 0), MeasureSpec.makeMeasureSpec(0, 0))
                    Logger.debug(
                        "DragLeftRightLayout",
                        "left:$left top:$top child.left:${child.left} " + "child.top:${child.top} child.measuredWidth:${child.measuredWidth} child.measuredHeight:${child.measuredHeight}"
                    )
                }
            }
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // Returning false on DOWN outside a visible child lets the touch fall through to views
            // below.
            dragHelper.findTopChildUnder(ev.x.toInt(), ev.y.toInt())?.takeIf { it.visibility == VISIBLE } ?: return false
        }
        dragHelper.processTouchEvent(ev)
        return true
    }

    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept)
        (parent as? ViewGroup)?.requestDisallowInterceptTouchEvent(true)
    }

    inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Any child under the finger can be captured.
            return true
        }

        override fun getOrderedChildIndex(index: Int): Int {
            orderChildIndex = index
            return super.getOrderedChildIndex(index)
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            // Nonzero ranges let the helper treat horizontal and vertical movement as drag
            // gestures once past touch slop.
            return measuredWidth - child.measuredWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return measuredHeight - child.measuredHeight
        }

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            // No clamping while dragging, so a child can go past the edges; bounds are applied
            // only on release.
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            return top
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // Example with height 1000 and a 100 px child: a top of 950 exceeds 900 and becomes
            // 900 minus bottomMargin; a top below topMargin becomes topMargin; anything else
            // stays, and the result is never below 0.
            finalTop[orderChildIndex] = max(
                if (releasedChild.top > height - releasedChild.height) {
                    (height - releasedChild.height - bottomMargin)
                } else {
                    if (releasedChild.top < topMargin) topMargin else releasedChild.top
                }, 0
            )
            finalLeft[orderChildIndex] = max(
                when {
                    // A fling faster than the system minimum sends the child to the side it was
                    // flung toward.
                    abs(xvel) > viewConfiguration.scaledMinimumFlingVelocity -> {
                        if (xvel > 0) {
                            width - releasedChild.width
                        } else {
                            0
                        }
                    }
                    // Otherwise the nearer edge wins: in a width of 1080, a child spanning 300 to
                    // 500 has a left gap of 300 against a right gap of 580, so it goes to 0.
                    releasedChild.left < (width - releasedChild.right) -> 0
                    else -> width - releasedChild.width
                }, 0
            )
            val left = finalLeft[orderChildIndex]
            val top = finalTop[orderChildIndex]
            // Both entries were written just above; the null check only satisfies the nullable map
            // lookups.
            if (left != null && top != null) {
                releasedChild.apply {
                    when (this) {
                        is IEntranceBase -> {
                            // The API holds the entrance spot that onLayout later reads back
                            // through getLeft and getTop.
                            ServiceLocator.get(IHomeRoomEntranceApi::class.java).setEntranceViewData(this, orderChildIndex, left, top)
                        }
                        else -> {
                            // onLayout reads these tags or the IDragLeftRightChild fields for
                            // children that are not entrances.
                            setTag(R.id.drag_left, left)
                            setTag(R.id.drag_top, top)
                            if (this is IDragLeftRightChild) {
                                dragLeft = left
                                dragTop = top
                            }
                        }
                    }
                }
                // Starts the scroller toward the resting spot; the invalidation below makes
                // computeScroll run the animation.
                dragHelper.settleCapturedViewAt(left, top)
            }
            ViewCompat.postInvalidateOnAnimation(this@DragLeftRightLayout)
        }
    }
}
