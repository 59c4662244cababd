/*
 * Drives a lazily inflated horizontal ViewPager2 entrance on the chat screen. The entrance shows
 * scene data, a row of page indicator dots and a timed autoplay that scrolls by fake dragging.
 * ensureEntranceView must run first: it inflates the stub, and initEntrance wires up the views,
 * the adapter and the page callback; until then the view fields stay null and calls on them do
 * nothing. setIntimateData, updateIntimateScore and reset replace or patch the adapter list inside
 * coroutines run through mutexTasker, and a full rebuild also resizes the dots and restarts
 * autoplay. Lifecycle pauses, touches and hide tags stop autoplay, while resuming, releasing a
 * touch or clearing the tags start it again.
 */
package com.duowan.makefriends.im.msgchat.plugin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.common.msg.plugin.base.BasePlugin
import app.base.kit.core.draw.DrawState
import app.context.AppContextHolder
import com.duowan.makefriends.framework.coroutine.CoroutineMutexTasker
import com.duowan.makefriends.im.msgchat.MsgChatActivity2
import com.duowan.makefriends.im.msgchat.holder.ImSceneBinder
import com.duowan.makefriends.im.msgchat.plugin.view.InterceptTouchLayout
import kotlin.math.abs
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import base.log.Logger
import logging.factory.SLoggerFactory
import net.fennerel.lib.MultipleViewTypeAdapter
import net.slog.SLogger
import net.telrira.lib.lifecycleDispatcher
import net.telrira.lib.tryEx
import u5d30.u4ee6.u4adf

class ImSceneEntrancePlugin(activity: MsgChatActivity2) : BasePlugin(activity) {
    private var rootView: View? = null


    private var viewPager: ViewPager2? = null
    private var indicatorLayout: LinearLayout? = null
    private var adapter: MultipleViewTypeAdapter? = null

    /**
     * Every adapter rebuild copies from this object, while updateIntimateScore writes the new
     * score into it directly.
     */
    private var sceneData: ImSceneBinder.SceneData? = null //最新数据
    /**
     * currentData and pendingData are both checked in onPageSelected; while either is null, the
     * selected position is used as the dot index without loop correction.
     */
    private var currentData: ImSceneBinder.SceneData? = null
    private var pendingData: ImSceneBinder.SceneData? = null

    /**
     * Number of items put in the adapter by the last updateAdapterDatas; autoplay compares against
     * it to decide when to refill the list, and onPageSelected takes positions modulo it.
     */
    private var pageCount = 0

    private val logger: SLogger = SLoggerFactory.getLogger("ImSceneEntrancePlugin")

    private val loopOffset = 2

    /**
     * Holds the running autoplay loop so stopAutoplay can cancel it; it is null when no loop is
     * running.
     */
    private var autoplayJob: Job? = null
    private var autoplayDelayMs: Long = 7000L
    private var scrollDurationMs: Long = 500L

    override fun onCreatePlugin() {
        super.onCreatePlugin()
        activity.lifecycleScope.launch(u4adf.婍() + lifecycleDispatcher + CoroutineName("")) {
        }
    }

    /**
     * Autoplay runs only while the activity is resumed: pausing cancels the loop, and onResume
     * starts it again if the adapter has more than one item.
     */
    override fun onPause() {
        super.onPause()
        stopAutoplay()
    }

    override fun onResume() {
        super.onResume()
        startAutoplay()
    }

    /**
     * In multi chat the entrance is only cleared. Otherwise, after the clear, a default SceneData
     * is set for a non-zero peer so the entrance is not left empty, unless data arrived in the
     * meantime.
     */
    override fun onCurPeerUidChange(oldPeerUid: Long, newPeerUid: Long) {
        super.onCurPeerUidChange(oldPeerUid, newPeerUid)
        if (activity.isInMultiChat()) {
            reset {}
            return
        }
        logger.info("[onCurPeerUidChange]")
        reset {
            if (newPeerUid != 0L && sceneData == null) {
                setIntimateData(ImSceneBinder.SceneData())
            }
        }
    }

    //重置
    private fun reset(unit: () -> Unit) {
        logger.info("[reset]")
        // This is cleared synchronously, before the queued block runs, so a setIntimateData call
        // made in between keeps its data and the default in onCurPeerUidChange is skipped.
        sceneData = null
        activity.lifecycleScope.launch(u4adf.婍() + lifecycleDispatcher + CoroutineName("")) {
            mutexTasker.launch {
                adapter?.updateList(emptyList())
                pendingData = null
                currentData = null
                // With a size of zero, renderIndicators removes every dot and adds none.
                renderIndicators(0)
                // The callback runs inside the same tasker block, after the list and dots are
                // cleared.
                unit()
            }
        }
    }

    //入口是否可见
    private var entranceVisible = true

    /**
     * 设置列表数据
     */
    fun setIntimateData(data: ImSceneBinder.SceneData) {
        logger.info("[setIntiamteData] data:$data")
        sceneData = data
        updateAdapterDatas()
    }


    /**
     * 更新数据
     */
    private fun updateAdapterDatas() {
        // Rebuilds the adapter list from sceneData. The list is emptied first, then filled with
        // one copy of sceneData, or left empty when sceneData is null; pageCount, the dots and
        // autoplay then follow the new size.
        activity.lifecycleScope.launch(u4adf.婍() + lifecycleDispatcher + CoroutineName("")) {
            mutexTasker.launch {
                adapter?.updateList(emptyList<ImSceneBinder.SceneData>())
                val mockData = mutableListOf<ImSceneBinder.SceneData>()
                val item = sceneData
                if (item != null) {
                    // A copy goes into the adapter so the list item and sceneData are separate
                    // objects, and currentData points at that copy.
                    val copiedData = item.copy()
                    mockData += copiedData
                    currentData = mockData.getOrNull(0)
                    pendingData = null
                }
                adapter?.updateList(mockData)
                val items = adapter?.getItems()
                adapter?.notifyDataSetChanged()
                pageCount = items?.size ?: 0
                renderIndicators(items?.size ?: 0)
                // With one item or fewer, startAutoplay only stops any running loop.
                startAutoplay()
            }
        }
    }

    /**
     * 根据分数更新数据
     * @param score 最新的分数
     */
    fun updateIntimateScore(score: Long) {
        logger.info("[updateIntimateScore] score:$score")
        if (sceneData == null) {
            return
        }
        activity.lifecycleScope.launch(u4adf.婍() + lifecycleDispatcher + CoroutineName("")) {
            mutexTasker.launch {
                // Checked again inside the queued block because reset may have cleared sceneData
                // after the outer check.
                val candidate = sceneData ?: return@launch
                candidate.intimacyScore = score
                // The list is replaced with displayData, and only the row holding sceneData is
                // redrawn.
                adapter?.updateList(candidate.displayData)
                adapter?.notifyItemChanged(candidate.displayData.indexOf(candidate), null)
            }
        }
    }


    /**
     * 入口自动轮播
     */
    private fun startAutoplay() {
        // Does nothing while the adapter is null, that is, before the view is inflated. With more
        // than one item it shows the dots (invisible rather than gone when the entrance is hidden)
        // and starts a fresh loop.
        adapter?.let {
            if (it.getItems().size > 1) {
                if (entranceVisible) {
                    indicatorLayout?.isVisible = true
                } else {
                    indicatorLayout?.isInvisible = true
                }
                // Cancelling first keeps at most one loop running when this is called again from
                // resume, touch release or a data rebuild.
                stopAutoplay()
                logger.info("startAutoplay")
                autoplayJob = activity.lifecycleScope.launch(u4adf.婍() + lifecycleDispatcher + CoroutineName("")) {
                    while (isActive) {
                        delay(autoplayDelayMs)
                        if (!isActive) {
                            break
                        }

                        // The size is checked on every turn because the list can shrink while the
                        // loop sleeps.
                        if ((adapter?.getItems()?.size ?: 0) <= 1) {
                            break
                        }
                        val items = adapter?.getItems() ?: emptyList()
                        // The next page is 1 from index 0, 2 from the last index, and one ahead
                        // otherwise; for example, with four items, index 3 leads to 2 and index 1
                        // leads to 2.
                        val nextIndex = when (viewPager?.currentItem) {
                            0 -> 1
                            items.size - 1 -> 2
                            else -> (viewPager?.currentItem ?: 1) + 1
                        }
                        // When the target is one past pageCount, the list is refilled from a fresh
                        // copy of sceneData before scrolling.
                        if (nextIndex - 1 == pageCount) {
                            adapter?.updateList(emptyList<ImSceneBinder.SceneData>())
                            val mockData = mutableListOf<ImSceneBinder.SceneData>()
                            sceneData?.let { item ->
                                val copiedData = item.copy()
                                mockData += copiedData
                            }
                            adapter?.updateList(mockData)
                        }
                        viewPager?.animateToPage(nextIndex, scrollDurationMs)
                        // Waiting for the scroll time keeps the next pause from starting while the
                        // fake drag is still moving.
                        delay(scrollDurationMs)

                    }
                }
            } else {
                stopAutoplay()
            }
        }
    }

    private fun stopAutoplay() {
        logger.info("stopAutoplay")
        autoplayJob?.cancel()
        autoplayJob = null
    }

    private fun ViewPager2.animateToPage(
        item: Int,
        duration: Long,
        pagePxWidth: Int = AppContextHolder.getContext().resources.getDimensionPixelSize(com.duowan.xunyou.R.dimen.px60dp), // px
        interpolator: TimeInterpolator = AccelerateDecelerateInterpolator()
    ) {
        // Animates a pixel distance of pagePxWidth for each page to move and feeds each frame's
        // change to fakeDragBy. For example, with a width of 180 px and a target one page ahead,
        // the value runs from 0 to 180, and a frame going from 40 to 70 drags by -30. The animator
        // is kept in the field so touch, hiding and page jumps can cancel it.
        animator = ValueAnimator.ofInt(0, pagePxWidth * (item - currentItem))
        var previousValue = 0
        // 2. 监听数值变化
        animator?.addUpdateListener { valueAnimator ->
            val currentValue = valueAnimator.animatedValue as Int
            // 3. 计算增量并驱动ViewPager拖拽
            val delta = currentValue - previousValue
            // Drag offsets run opposite to the scroll direction, so the delta is negated to move
            // towards higher positions.
            this@animateToPage.fakeDragBy(-delta.toFloat()) // 反向拖拽（负值向右滚动）
            previousValue = currentValue
        }

        animator?.addListener(object : AnimatorListenerAdapter() {
            // 开始伪拖拽
            override fun onAnimationStart(animation: Animator) {
                this@animateToPage.beginFakeDrag()
            }
            // 4. 动画结束后结束伪拖拽
            override fun onAnimationEnd(animation: Animator) {
                // endFakeDrag is called only while still fake dragging, and cancel does the same,
                // so the pager is never left in a fake drag.
                if (this@animateToPage.isFakeDragging) this@animateToPage.endFakeDrag()
            }
            // 处理取消情况（避免状态残留）
            override fun onAnimationCancel(animation: Animator) {
                if (this@animateToPage.isFakeDragging) this@animateToPage.endFakeDrag()
            }
        })
        animator?.interpolator = interpolator
        animator?.duration = duration
        animator?.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initEntrance() {
        // Runs once, right after inflation, and applies the visibility recorded in
        // entranceVisible, since show or hide may have been called before the view existed.
        viewPager = rootView?.findViewById<ViewPager2>(com.duowan.xunyou.R.id.im_scene_entrance)
        touchLayout = rootView?.findViewById<InterceptTouchLayout>(com.duowan.xunyou.R.id.v_touch_listener)
        indicatorLayout = rootView?.findViewById<LinearLayout>(com.duowan.xunyou.R.id.ll_indicator)
        viewPager?.orientation = RecyclerView.HORIZONTAL
        if (entranceVisible) {
            viewPager?.isVisible = true
            indicatorLayout?.isVisible = true
        } else {
            viewPager?.isGone = true
            indicatorLayout?.isGone = true
        }
        // A touch cancels the scroll animation and autoplay so they don't move the pager under the
        // user's finger; release restarts autoplay.
        touchLayout?.setTouch {
            if (it) {
                animator?.cancel()
                stopAutoplay()
            } else {
                startAutoplay()
            }
        }
        // The ViewPager2's inner RecyclerView is found among its children and handed to
        // ImSceneBinder; first throws if no child is a RecyclerView.
        val recyclerView =
            viewPager?.children?.first { it is RecyclerView } as? RecyclerView
        adapter = MultipleViewTypeAdapter.Builder().apply {
            setActivity(this@ImSceneEntrancePlugin.activity)
            addBinder(ImSceneBinder(recyclerView))
        }.build()
        viewPager?.adapter = adapter
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            override fun onPageSelected(position: Int) {
                if (pendingData == null || currentData == null) {
                    selectIndicator(position)
                    return
                }
                val itemCount = adapter?.getItems()?.size ?: return
                // Positions 0 and itemCount - 1 jump without animation to itemCount - 2 and 1,
                // after cancelling any running scroll, so the pages wrap around.
                when (position) {
                    0 -> {
                        animator?.cancel()
                        safeSetCurrentItem(itemCount - 2, false)
                        return
                    }

                    itemCount - 1 -> {
                        animator?.cancel()
                        safeSetCurrentItem(1, false)
                        return
                    }
                }
                // Maps the page to a dot index; for example, with pageCount 3, position 2 gives
                // abs(2 - 1) = 1.
                val actualPosition = abs(position % pageCount - 1)
                logger.info("onPageSelected actualPosition:$actualPosition")
                selectIndicator(actualPosition)
            }
        })
    }

    private fun renderIndicators(dataSize: Int) {
        val container = indicatorLayout ?: return
        container.removeAllViews()
        // One page or none shows no dots; otherwise one dot per page is added, with the first one
        // selected.
        if (dataSize <= 1) {
            return
        }
        repeat(dataSize) { index ->
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin =
                    AppContextHolder.getContext().resources.getDimensionPixelSize(com.duowan.xunyou.R.dimen.px1_5dp)
                rightMargin =
                    AppContextHolder.getContext().resources.getDimensionPixelSize(com.duowan.xunyou.R.dimen.px1_5dp)
            }
            val indicator = ImageView(activity).apply {
                isSelected = index == 0
                setImageResource(com.duowan.xunyou.R.drawable.im_plugin_scene_indicator_selector)
            }
            container.addView(indicator, params)
        }
    }

    private fun selectIndicator(position: Int) {
        val container = indicatorLayout ?: return
        // Only the child at position is selected; a position outside the range leaves all dots
        // unselected.
        container.children.forEachIndexed { index, view ->
            view.isSelected = index == position
        }
    }

    /**
     * Used for the wrap-around jumps in onPageSelected, which call setCurrentItem from inside a
     * page callback.
     */
    private fun safeSetCurrentItem(position: Int, smoothScroll: Boolean) {
        tryEx {
            viewPager?.setCurrentItem(position, smoothScroll)
        }
    }

    fun showEntrance(tag: String) {
        logger.info("[showEntrance]")
        entranceVisible = true
        activity.pluginManager.withPlugin(IntimatePlugin2::class) { }
        removeHideTag(tag)
        setEntranceVisible(true)
    }

    /**
     * Does nothing before inflation; the flag set by the callers is applied later by initEntrance.
     * INVISIBLE keeps the entrance's space in the layout.
     */
    private fun setEntranceVisible(visable: Boolean) {
        viewPager?.run {
            if (visable) {
                indicatorLayout?.visibility = View.VISIBLE
                visibility = View.VISIBLE
            } else {
                indicatorLayout?.visibility = View.INVISIBLE
                visibility = View.INVISIBLE
            }
        }
    }

    fun hideEntrance(tag: String) {
        logger.info("[hideEntrance]")
        entranceVisible = false
        activity.pluginManager.withPlugin(IntimatePlugin2::class) { }
        addHideTag(tag)
        // The running scroll is cancelled so a fake drag does not continue while the entrance is
        // hidden.
        animator?.cancel()
        setEntranceVisible(false)
    }

    private var touchLayout: InterceptTouchLayout? = null

    private var touchCallback: DrawState<Boolean, String, String>? = null

    fun ensureEntranceView(): View? {
        // A ViewStub can be inflated only once, so the inflated root is cached and returned on
        // later calls; the method returns null while the stub is not found.
        rootView?.let { return it }
        val stub = activity.findViewById<ViewStub>(com.duowan.xunyou.R.id.viewstub_scene_entrance)
        if (stub != null) {
            Logger.info("ImSceneEntrancePlugin", "inflate")
            rootView = stub.inflate()
            initEntrance()
        }
        return rootView
    }

    /**
     * The last animator started by animateToPage.
     */
    private var animator: ValueAnimator? = null

    //导致横幅隐藏/显示的tag列表
    private var hideTags: MutableSet<String> = mutableSetOf()
    /**
     * Autoplay stops when the first tag is added; more tags, or the same tag added again, change
     * nothing, since the set holds each tag once.
     */
    private fun addHideTag(tag: String) {
        hideTags.add(tag)
        if (hideTags.size == 1) {
            stopAutoplay()
        }
    }

    fun removeHideTag(tag: String) {
        hideTags.remove(tag)
        // Autoplay restarts only when the last tag is gone; calling this with an unknown tag while
        // the set is empty also calls startAutoplay.
        if (hideTags.isEmpty()) {
            startAutoplay()
        }
    }

    /**
     * reset, updateAdapterDatas and updateIntimateScore run their list changes through this one
     * tasker.
     */
    private val mutexTasker = CoroutineMutexTasker()
}
