/*
 * A tabbed bottom-sheet gift panel. Subclasses supply the gift strategy, the panel tag, the view
 * factory class and the default count. onViewCreated registers the panel with ServiceLocator,
 * themes the views and builds the pager and count list, starts a spinner, then wires observers and
 * listeners. The panel unregisters in onDestroyView. GeneralGiftViewModel holds the shared state:
 * the selected gift, the selected count, per-gift package counts and the strategy. The strategy's
 * giftDatas LiveData fills the tab pager once gifts load. The count list opens through
 * showGiftCountPanel and closes whenever giftCountData emits.
 */
package com.duowan.makefriends.common.ui.gift

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.duowan.makefriends.common.provider.gift.GiftCallback
import com.duowan.makefriends.common.provider.gift.GiftNotification
import com.duowan.makefriends.common.provider.gift.IGiftData
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.common.provider.gift.IUserThirdPartGift
import com.duowan.makefriends.common.provider.gift.giftpanel.GeneralGiftViewModel
import com.duowan.makefriends.common.provider.gift.giftpanel.GiftData
import com.duowan.makefriends.common.provider.gift.giftpanel.IGiftStrategy
import com.duowan.makefriends.common.provider.gift.giftpanel.TabGiftData
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.navigator.INavigatorApi
import com.duowan.makefriends.common.provider.settings.ISetting
import com.duowan.makefriends.common.provider.settings.IUriGo
import com.duowan.makefriends.common.provider.statis.IMsgStatisResport
import com.duowan.makefriends.common.provider.xunhuan.api.INoblePrivilege
import com.duowan.makefriends.common.provider.xunhuanroom.IXhSmallRoomGiftLogicApi
import com.duowan.makefriends.common.ui.widget.SimpleSvgaImageView
import app.context.AppContextHolder
import com.duowan.makefriends.framework.image.transform.RoundedCornersScaleTransformation
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.makefriends.framework.kt.observeWithResult
import com.duowan.makefriends.framework.rx.Consumer
import com.duowan.makefriends.framework.ui.widget.FixEditTextView
import com.duowan.xunyou.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.yy.androidlib.util.sdk.BaseAdapter

import java.util.ArrayList

import net.ibus.IBusContext
import net.ibus.SubscribeMode
import net.fennerel.lib.MultipleViewTypeAdapter

import logging.factory.SLoggerFactory
import lib.base.core.ui.view.style.ButtonStyler
import app.core.module.common.ui.giftcount.GiftCountItem
import app.core.module.common.ui.giftcount.GiftCountItemFactory
import app.core.module.common.provider.listener.ListenerBinder
import app.core.module.common.provider.module.gift.GiftPermission
import app.core.common.data.net.http.response.ApiResult
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import app.core.module.framework.storage.StorageHelper

/**
 * 带 tab 的礼物面板
 */
abstract class BaseGiftComponent : BaseBottomSheetDialogFragment<GiftDialogParam>(),
    GiftCallback.OnNobleNotEnough,
    GiftNotification.GiftPermissionChangedNotification,
    GiftNotification.GiftPackagerCount,
    GiftNotification.GiftDialogShowNotification {
    private val logger = SLoggerFactory.getLogger("BaseGiftComponent")
    abstract fun getPanelTag(): String
    override fun getLayoutId() = R.layout.layout_base_gift_component

    /**
     * -1 means no window animation here; onCreateView applies AnimBottom to the dialog window and
     * onPause sets it back to -1.
     */
    override fun getWindowAnimations() = -1

    override fun getLayoutHeight() = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun getGravity() = Gravity.BOTTOM

    /**
     * Assigned only in initView, and only when the layout has fl_gift_holder; otherwise it stays
     * null and the loaded-gifts observer skips setList.
     */
    var pagerAdapter: MultipleViewTypeAdapter? = null
        private set

    /**
     * Kept as a field so the loaded-gifts observer can cancel the spinner started in
     * startLoadingAnimation.
     */
    private var loadingAnimation: RotateAnimation? = null

    var generalGiftViewModel: GeneralGiftViewModel? = null
        private set
    /**
     * Set from the back-end config in initObservers and false until that arrives; when true,
     * refreshGiftCountItems leaves out the custom-count entry.
     */
    private var giftCountClosed = false

    abstract fun getGiftStrategy(): IGiftStrategy
    var giftCountAdapter: BaseAdapter<GiftCountItem>? = null
        private set

    private var heightRatio = 0f

    /**
     * 该ratio控制整个面板的高度
     */
    override fun getHeightRatio() = heightRatio

    /**
     * Upper bound for the typed count, 99999 by default and replaced by the config key
     * maxGiftCount; the count input's watcher rejects anything larger.
     */
    private var maxGiftCount = 99999

    abstract fun getViewFactoryClass(): Class<out IGiftViewFactory>
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Set before super so the dialog window uses AnimBottom while the panel shows.
        dialog?.window?.setWindowAnimations(R.style.AnimBottom)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    open fun getGiftTheme():GiftTheme = GiftTheme.WHITE

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with ServiceLocator.register in onViewCreated, so the panel stops receiving gift
        // notifications once its view is gone.
        ServiceLocator.unregister(this)
    }

    /**
     * 上报参数，默认无
     */
    open fun getReportParams(): Map<String, String>? = null

    @IBusContext(subscribeMode = SubscribeMode.Async)
    override fun onGiftPackagerCount(countByGiftId: Map<Long, Int>) {
        // updateCounts reports whether any count changed, and a missing view model counts as
        // false; only a change leads to asking the current strategy for its gift data again.
        val refreshed = generalGiftViewModel?.updateCounts(countByGiftId) ?: false
        if (refreshed) {
            generalGiftViewModel?.getCurrentStrategy()?.giftDatas()
        }
    }

    override fun onGiftPermissionChangedNotification(list: List<GiftPermission>) {
        // Any permission change, whatever the list holds, asks the strategy for its gift data
        // again.
        getGiftStrategy().giftDatas()
    }

    override fun onNobleNotEnough(neededGradeId: Int) {
        // Each call adds a new GradeObserver carrying neededGradeId, bound to this fragment's
        // lifecycle, on the shared grade config LiveData.
        ServiceLocator.get(INoblePrivilege::class.java).gradeConfigLiveData.observe(
            this,
            GradeObserver(neededGradeId)
        )
    }

    override fun onPause() {
        super.onPause()
        // Clears the AnimBottom window animation set in onCreateView.
        dialog?.window?.setWindowAnimations(-1)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: registering first lets notifications arrive. initView must run before
        // initObservers and initListener, because it creates generalGiftViewModel and the adapters
        // they use. The spinner starts before the observer that cancels it is added.
        ServiceLocator.register(this)
        ServiceLocator.get(IXhSmallRoomGiftLogicApi::class.java)
            .sendGiftGetEntranceInGiftPanelReq(null)
        activity?.let { StorageHelper.init(it) }
        initView()
        startLoadingAnimation()
        initObservers()
        initListener()
    }

    override fun wechatFocus() {
        // The dialog is shown only while the fragment is attached to an activity.
        ServiceLocator.get(IUserThirdPartGift::class.java).apply {
            activity?.let {
                showFocusWechatDialog(it)
            }
        }
    }

    fun showGiftCountPanel() {
        // Does nothing until a gift is selected. The items are rebuilt for that gift first, then
        // the list and the v_list overlay are shown; hideGiftCountPanel reverses all three
        // changes.
        generalGiftViewModel?.giftId?.let {
            refreshGiftCountItems(it)
            view?.findViewById<ListView>(R.id.lv_room_gift_count)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.v_list)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.v_list)?.isClickable = true
        }
    }

    fun initView() {
        getViewFactoryClass()
        // The tab pager adapter is built only when the layout contains fl_gift_holder.
        if (view?.findViewById<InterceptTouchFrameLayout>(R.id.fl_gift_holder) != null) {
            view?.findViewById<ViewPager2>(R.id.vp_gift)?.let {
                it.adapter = MultipleViewTypeAdapter.Builder().run {
                    setFragment(this@BaseGiftComponent)
                    addBinder(TabItemHolder(this@BaseGiftComponent))
                    build()
                }.also { adapter ->
                    pagerAdapter = adapter
                }
            }
        }

        // Themes are matched on their theme value. BLACK and IMG_ROOM use light text; IMG_ROOM
        // uses its image as the background instead of a rounded colour. WHITE leaves
        // random_gift_tips as the layout has it, and any other theme keeps the layout's colours.
        val theme = getGiftTheme().theme
        if (theme == GiftTheme.BLACK.theme){
            view?.findViewById<GiftPanelBottomView>(R.id.gift_bottom_panel)?.setTheme(GiftTheme.BLACK)
            view?.findViewById<TextView>(R.id.random_gift_tips)?.apply {
                setTextColor(Color.parseColor("#CCFFFFFF"))
            }
            view?.findViewById<TextView>(R.id.tv_loading_text)?.apply {
                setTextColor(Color.parseColor("#FFFFFF"))
            }

            view?.findViewById<TabLayout>(R.id.gift_tab_layout)?.apply {
                setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            }
            view?.findViewById<View>(R.id.v_bg)?.let {
                ButtonStyler.applyTopCornerBackground(it,0F, GiftTheme.BLACK.color,
                    AppContextHolder.getContext().resources.getDimension(R.dimen.px12dp),
                    RoundedCornersScaleTransformation.CornerType.TOP)
            }
         } else if (theme == GiftTheme.WHITE.theme){
            view?.findViewById<GiftPanelBottomView>(R.id.gift_bottom_panel)?.setTheme(GiftTheme.WHITE)
            view?.findViewById<TextView>(R.id.tv_loading_text)?.apply {
                setTextColor(Color.parseColor("#333333"))
            }

            view?.findViewById<TabLayout>(R.id.gift_tab_layout)?.apply {
                setTabTextColors(Color.parseColor("#999999"), Color.parseColor("#333333"))
            }
            view?.findViewById<View>(R.id.v_bg)?.let {
                ButtonStyler.applyTopCornerBackground(it,0F, GiftTheme.WHITE.color,
                    AppContextHolder.getContext().resources.getDimension(R.dimen.px12dp),
                    RoundedCornersScaleTransformation.CornerType.TOP)
            }
        } else if (theme == GiftTheme.IMG_ROOM.theme) {
            view?.findViewById<GiftPanelBottomView>(R.id.gift_bottom_panel)
                ?.setTheme(GiftTheme.IMG_ROOM)

            view?.findViewById<TextView>(R.id.random_gift_tips)?.apply {
                setTextColor(Color.parseColor("#CCFFFFFF"))
            }
            view?.findViewById<TextView>(R.id.tv_loading_text)?.apply {
                setTextColor(Color.parseColor("#FFFFFF"))
            }

            view?.findViewById<TabLayout>(R.id.gift_tab_layout)?.apply {
                setTabTextColors(Color.parseColor("#B3FFFFFF"), Color.parseColor("#FFFFFF"))
            }

            view?.findViewById<View>(R.id.v_bg)?.apply {
                setBackgroundResource(getGiftTheme().img)
            }
        }

        // Hands the bottom panel this component (the method name attah is used as it stands).
        view?.findViewById<GiftPanelBottomView>(R.id.gift_bottom_panel)?.attah(this)
        val giftStrategy = getGiftStrategy()
        // The view model is scoped to this fragment, and the strategy is set here, before
        // initObservers reads getCurrentStrategy.
        generalGiftViewModel = ViewModelHelper.getViewModel(this, GeneralGiftViewModel::class.java)
        generalGiftViewModel?.setStrategy(giftStrategy)

        giftCountAdapter = GiftCountAdapter()
        view?.findViewById<ListView>(R.id.lv_room_gift_count)?.adapter = giftCountAdapter
        view?.findViewById<ListView>(R.id.lv_room_gift_count)
            ?.onItemClickListener = GiftCountItemClickListener(this)

        // Passing Int.MAX_VALUE as the repeat count keeps the charge animation looping for as long
        // as the panel is open.
        view?.findViewById<SimpleSvgaImageView>(R.id.v_charge)?.startPlay(
            R.raw.vip_charge, Int.MAX_VALUE
        )
        // The non-null assertion holds because initView runs from onViewCreated, once the view
        // exists.
        view!!.findViewById<TextView>(R.id.tv_count_done)
            .setOnClickListener(CountDoneClickListener(this))
        view?.findViewById<FixEditTextView>(R.id.et_count_input)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Empty text is accepted. Text that does not parse as a Long becomes Long.MAX_VALUE
            // and so counts as too large. Example with the default max of 99999: typing "123456"
            // gives 123456 > 99999, so the last character is dropped, leaving "12345", which
            // passes on the nested run.
            override fun afterTextChanged(s: Editable?) {
                val input = s.toString()
                if (input.isNotEmpty()) {
                    val value = input.toLongOrNull() ?: Long.MAX_VALUE
                    if (value > maxGiftCount) {
                        view?.findViewById<FixEditTextView>(R.id.et_count_input)?.setText(input.subSequence(0, input.length - 1))
                        // The passes run nested, so the cursor goes to the end of the text they left.
                        view?.findViewById<FixEditTextView>(R.id.et_count_input)?.apply { setSelection(text.length) }
                    }
                }
            }
        })
    }

    fun initListener() {
        // GiftListener is bound to this fragment through ListenerBinder.
        ListenerBinder.bind(this, GiftListener(this))

        view?.findViewById<View>(R.id.v_list)?.setOnClickListener {
            // Tapping the overlay posts the current selectedCount, or 1 when none is set; the
            // giftCountData observer then hides the count list.
            generalGiftViewModel?.giftCountData?.postValue(generalGiftViewModel?.selectedCount ?: 1)
        }

        // The recharge page address depends on ISetting.isTestServer; the charge click uses it
        // both for the report and for navigation.
        val apiUrl =  if (ServiceLocator.get(ISetting::class.java).isTestServer) {
            "xhapp://h5/?url=https%3a%2f%2fweb-test.app.example%2fwebs%2fxunhuan%2fxh-app-pages%2fheijinVip%2findex.html"
        } else {
            "xhapp://h5/?url=https%3a%2f%2fweb.app.example%2fwebs%2fxunhuan%2fxh-app-pages%2fheijinVip%2findex.html"
        }

        view?.findViewById<ConstraintLayout>(R.id.fl_content)?.setOnClickListener {
            // Tapping the outer content area dismisses the panel found under getPanelTag.
            dismissPanelByTag(activity?.supportFragmentManager, getPanelTag())
        }

        // The empty listener makes the background consume taps that land on it.
        view?.findViewById<View>(R.id.v_bg)?.setOnClickListener {
        }
        view!!.findViewById<SimpleSvgaImageView>(R.id.v_charge).setOnClickListener {
            // Reports the click with uid 0 when no user id is known, and sets recharge source 2
            // before opening the page.
            ServiceLocator.get(IMsgStatisResport::class.java).reportNewChargeClick(generalGiftViewModel?.getUserId()?:0,apiUrl)
            ServiceLocator.get(INavigatorApi::class.java).setRechargeSource(2)
            context?.findActivity()?.let {
                ServiceLocator.get(IUriGo::class.java).uriGo(apiUrl, it)
            }
        }
    }

    fun startLoadingAnimation() {
        // Pivots at the view's centre: 0 to 360 degrees every 800 ms, linear, and repeatCount -1
        // repeats without end.
        loadingAnimation = RotateAnimation(
            0f,
            360f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        loadingAnimation?.duration = 800
        loadingAnimation?.repeatCount = -1
        loadingAnimation?.interpolator = LinearInterpolator()
        view?.findViewById<ImageView>(R.id.iv_loading)?.startAnimation(
            loadingAnimation
        )
    }

    fun initObservers() {
        // 最大的可输入次数
        ServiceLocator.get(IBossConfig::class.java)
            .getXhAppConfig("appConfig", JSONObject::class.java, null)
            .subscribe(Consumer<ApiResult<JSONObject>?> {
                // Each missing field falls back to a default: a max of 99999, a hint built from
                // the max just stored, and giftCountClosed false.
                maxGiftCount = it?.data?.getInteger("maxGiftCount") ?: 99999
                view?.findViewById<FixEditTextView>(R.id.et_count_input)
                    ?.hint = it?.data?.getString("giftCountDesc") ?: "输入赠送数量，最多$maxGiftCount"
                giftCountClosed = it?.data?.getBoolean("giftCountClosed") ?: false
            }, ConfigErrorHandler)
        // 礼物列表加载完成后刷新面板
        generalGiftViewModel?.getCurrentStrategy()?.giftDatas()?.observe(this, Observer {
            // The spinner and loading texts are hidden on every emission, even a null one; only a
            // non-null tab map fills the pager.
            loadingAnimation?.cancel()
            view?.findViewById<Group>(R.id.g_loading_view)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.iv_loading)?.visibility = View.INVISIBLE
            view?.findViewById<ImageView>(R.id.iv_loading)?.setImageBitmap(null)
            view?.findViewById<TextView>(R.id.tv_loading_text)?.visibility = View.INVISIBLE
            if (it != null) {
                // Gifts from all tabs are flattened into one list for the view model; the tab row
                // shows only when there is more than one tab.
                val allGifts = mutableListOf<GiftData>()
                it.values.forEach { giftDataList ->
                    allGifts.addAll(giftDataList)
                }
                generalGiftViewModel?.setGiftList(allGifts)

                if (it.keys.size > 1) {
                    view?.findViewById<RelativeLayout>(R.id.fl_gift_tab)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<RelativeLayout>(R.id.fl_gift_tab)?.visibility = View.GONE
                }
                // Coerced to at least 1 because ViewPager2 rejects a limit of 0; an empty map
                // would otherwise give 0.
                view?.findViewById<ViewPager2>(R.id.vp_gift)?.offscreenPageLimit = it.keys.size.coerceAtLeast(1)
                // 把 tab 与 viewpager 关联起来
                TabLayoutMediator(
                    view!!.findViewById(R.id.gift_tab_layout),
                    view!!.findViewById(R.id.vp_gift),
                    TabConfigurator(it)
                ).attach()

                // One TabGiftData per map entry, in the map's iteration order, which becomes the
                // page order.
                val tabDataList = ArrayList<TabGiftData<GiftData>>(it.size)
                for ((key, value) in it.entries) {
                    tabDataList.add(TabGiftData(key, value))
                }
                pagerAdapter?.setList(tabDataList)

                // 通知礼物展示完成
                generalGiftViewModel?.onGiftsLoaded()
            }
        })

        view?.postDelayed({
            // Registered 500 ms after this runs, bound to this fragment's lifecycle. Any non-null
            // count (from the overlay tap or postGiftCount) closes the count list.
            generalGiftViewModel?.giftCountData?.observe(this,object :Observer<Int?> {
                override fun onChanged(integer: Int?) {
                    integer?.let {
                        hideGiftCountPanel()
                    }
                }
            })
        },500)



        view!!.findViewById<View>(R.id.im_gift_count_panel).setOnClickListener(ImClickListener(this))
        // The bottom panel redraws whenever the diamond amount LiveData changes.
        ServiceLocator.get(IGiftProtoApi::class.java).diamondAmountLiveData.observe(
            this,
            Observer {
                view?.findViewById<GiftPanelBottomView>(R.id.gift_bottom_panel)?.refresh()
            }
        )

        generalGiftViewModel?.loadingLiveData?.observe(this, DataObserver(this))

        // 滑动到选中页
        generalGiftViewModel?.pageSwitchLiveData?.observe(this, Observer {
            // Only positive indexes move the pager, so a value of 0 never switches pages.
            if (it > 0) {
                view?.findViewById<ViewPager2>(R.id.vp_gift)?.setCurrentItem(it)
            }
        })

        // livedata 触发用的获取对应的礼物列表
        observeWithResult(ServiceLocator.get(IGiftData::class.java).giftChangeLiveData, this, { changed ->
            if (changed == true) {
                // On a true change, gifts are queried again for the strategy's channel; any other
                // value does nothing.
                ServiceLocator.get(IGiftProtoApi::class.java).queryGiftsByChannel(getGiftStrategy().getGiftChannel())
                true
            }
            else false
        })
    }

    fun refreshGiftCountItems(giftId: Long) {
        // The package count comes from the per-gift LiveData in countMap, or 0 when the gift has
        // no entry. Example: with 5 left, the list is the defaults plus a remaining-count item of
        // 5, then the custom item unless config closed it.
        val giftPackageCount = generalGiftViewModel?.countMap?.get(giftId)?.value ?: 0
        giftCountAdapter?.let {
            val list = GiftCountItemFactory.createDefaults().toMutableList()
            if (giftPackageCount > 0) {
                list.add(GiftCountItem("剩余数量", giftPackageCount))
            }
            // 后台配置可关闭自定义数量
            if (!giftCountClosed) {
                list.add(GiftCountItem("自定义数量", 0))
            }
            it.setItems(list)
        }
    }

    fun hideGiftCountPanel() {
        // Undoes showGiftCountPanel: the list goes GONE and the overlay turns INVISIBLE and
        // non-clickable, so it stops catching taps.
        view?.findViewById<ListView>(R.id.lv_room_gift_count)?.visibility = View.GONE
        view?.findViewById<View>(R.id.v_list)?.visibility = View.INVISIBLE
        view?.findViewById<View>(R.id.v_list)?.isClickable = false
    }


    /**
     * Subclasses supply the panel's default count.
     */
    abstract fun getDefaultGiftCount(): Int

    open suspend fun postGiftCount(giftCount: Int): Boolean? {
        // postValue delivers asynchronously on the main thread. This default always returns true
        // after posting, and the giftCountData observer then hides the count list.
        generalGiftViewModel?.giftCountData?.postValue(giftCount)
        return true
    }
    /**
     * Left empty here.
     */
    override fun claimShow(uid: Long, giftId: Long){}
    override fun hideInputLayout() {
        super.hideInputLayout()
        // Hides the count input row after the base class's handling.
        view?.findViewById<LinearLayout>(R.id.ll_input)?.visibility = View.GONE
    }

    fun getSelectedGiftId(): Long? {
        // Null when the view model is not yet created or no gift is selected.
        return generalGiftViewModel?.giftId
    }
}
