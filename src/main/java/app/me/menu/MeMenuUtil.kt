/*
 * Builds the rows of a menu inside a LinearLayout from a list of XhApiSvc.MenuItem records.
 * initMenu clears the container and inflates one row per item. Each row gets a click handler that
 * opens the item's URL and reports statistics chosen by item id. It then gets id-specific extras
 * (badges, lifecycle-bound observers, a VIP icon), a red point and mark text, all appended to the
 * row's fl_right slot. Non-empty sub-menu lists are kept in the shared subMenus map keyed by item
 * id, which getCachedMenuGroup reads for id 19. An empty list gets two fixed rows instead.
 */
package app.me.menu

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.dialog.DialogRouter
import app.feedback.EventTracker
import lib.base.core.ui.view.style.ButtonStyler
import app.core.common.data.net.http.response.ApiResult
import app.common.core.feedback.pref.PrefLocator
import com.duowan.makefriends.common.protocol.nano.XhApiSvc
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.home.api.IMeTabNewApi
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig
import com.duowan.makefriends.common.provider.login.api.ILogin
import app.context.AppContextHolder
import com.duowan.makefriends.framework.rx.Consumer
import com.duowan.makefriends.gift.RechargeActivity
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.makefriends.main.fragment.MeFragment
import com.duowan.makefriends.main.pref.MainPref
import com.duowan.xunyou.R
import net.urigo.runtime.UriGo
import org.json.JSONObject
import base.log.Logger

/**
 * Me Menu Utility
 * 我的菜单工具类 - 管理菜单构建和事件处理
 */
object MeMenuUtil {

    // 菜单子项缓存
    var subMenus: MutableMap<Long, List<XhApiSvc.MenuItem>> = mutableMapOf()

    /**
     * 构建菜单项
     * @param menus 菜单列表
     * @param menuLy 菜单容器布局
     * @param fragment Fragment实例
     */
    fun initMenu(menus: List<XhApiSvc.MenuItem>, menuLy: LinearLayout, fragment: Fragment) {
        Logger.info("MeMenuUtil", "initMenu $fragment ${menus.size}")
        // One variable for the whole call. It is assigned while building an id 14 row and read
        // later by click handlers at click time. It stays null when the first-time dot was not
        // added, and with several id 14 items the last one wins.
        var firstActiveCenterImg: View? = null
        // Clearing first makes a repeated call replace the rows instead of appending to them. The
        // subMenus map is not cleared here.
        menuLy.removeAllViews()
        
        // 遍历菜单项
        for (it in menus) {
            Logger.info("MeMenuUtil", "${it.getTitle()} ${it.getId()} ${it.getUrl()}")
            
            // 缓存子菜单
            val subMenu = it.subMenus
            // Null or empty sub-menu lists are skipped, so an entry cached for this id by an
            // earlier call stays in place. A non-empty list overwrites it.
            if (subMenu != null && subMenu.isNotEmpty()) {
                subMenus[it.getId()] = subMenu.toList()
            }
            
            // 创建菜单项视图
            val view = LayoutInflater.from(menuLy.context).inflate(2131559062, menuLy, false)
            // Extras go into this container in a fixed order: the id-specific view first, then the
            // red point, then the mark text.
            val fl_right: ViewGroup = view.findViewById(R.id.fl_right)
            
            // 设置点击事件
            view.setOnClickListener { _ ->
                // 处理路由跳转
                val uri = it.getUrl()
                // A null URL or null context only skips navigation; the statistics below are still
                // reported.
                if (uri != null) {
                    val context = menuLy.context
                    if (context != null) {
                        UriGo.婍(uri, context)
                    }
                }
                
                // 处理不同菜单项的埋点和逻辑
                HomeStatis.getInstance().getHomeReport().ownCenterChoose(it.getId().toInt())
                
                // Ids not listed here get only the ownCenterChoose report. That report converts
                // the Long id with toInt(), so ids beyond the Int range are truncated.
                when (it.getId()) {
                    5L -> {
                        // 房间相关
                        HomeStatis.getInstance().getHomeReport().reportMyRoomClick(4)
                        EventTracker.getInstance().reportEvent("v2_MyRoom-Me")
                    }
                    
                    6L -> {
                        // 充值
                        EventTracker.getInstance().reportEvent("v3.0_Buy_Me")
                        RechargeActivity.setEntrance(3)
                        ServiceLocator.get(IAppProvider::class.java).entranceRequest("33")
                    }
                    
                    16L -> {
                        // 高价值入口
                        HomeStatis.getInstance().getHomeReport().highValueEntanceClick(4)
                    }
                    
                    15L -> {
                        // 商城
                        HomeStatis.getInstance().getHomeReport().storeCllick(4)
                    }
                    
                    9L -> {
                        // 订单 (点单)
                        val isPlayer = ServiceLocator.get(ILogin::class.java).isPlayerPeiPei()
                        // Reports 2 when the logged-in user is a player and 1 otherwise.
                        HomeStatis.getInstance().getHomeReport().myOrderClick(if (isPlayer) 2 else 1)
                    }
                    
                    14L -> {
                        // 活动
                        PrefLocator.get(MainPref::class.java).setFirstActiveCenter(false)
                        firstActiveCenterImg?.let { img -> img.visibility = View.GONE }
                    }
                    
                    11L, 12L -> {
                        // Ids 11 and 12 open the same dialog. requireContext throws if the
                        // fragment is no longer attached when the row is clicked.
                        DialogRouter.show(fragment.requireContext(), 2, 4)
                    }
                    
                    24L -> {
                        // 设置
                        EventTracker.getInstance().reportEvent("v2_Setting-Me")
                    }
                    
                    3L -> {
                        // 邀请
                        HomeStatis.getInstance().getHomeReport().nomalInviteClick(4)
                    }
                }
            }
            
            // 设置图标
            ImageLoader.with(menuLy.context).load(it.getIcon()).into(view.findViewById<ImageView>(R.id.iv_icon))
            val tv_title: TextView = view.findViewById(R.id.tv_title)
            tv_title.setText(it.getTitle())
            
            // 特殊项处理
            menuLy.addView(view)
            // These decorations run once while the row is built. The when inside the click handler
            // runs on every click.
            when (it.getId()) {
                // The item title is stored in the tag. When the fragment is a MeFragment, the view
                // is handed over and updateRechargeTitle runs; for other fragments only the tag is
                // set.
                6L -> {
                    // 充值项 - 将标题交给页面
                    tv_title.tag = it.getTitle()
                    (fragment as? MeFragment)?.let { f ->
                        f.rechargeTitleView = tv_title
                    }
                    (fragment as? MeFragment)?.updateRechargeTitle()
                }
                
                15L -> {
                    // 商城项 - 上新标签
                    val markNew = TextView(menuLy.context)
                    markNew.setBackgroundResource(2131233849)
                    markNew.setText("上新")
                    // -0x1 is 0xFFFFFFFF, which is opaque white.
                    markNew.setTextColor(-0x1)
                    markNew.setTextSize(11.0f)
                    // The label stays hidden until the live data emits true.
                    markNew.setVisibility(View.GONE)
                    fl_right.addView(markNew)
                    // The observer is bound to the fragment's lifecycle. A null value returns
                    // early and leaves the current visibility unchanged.
                    ServiceLocator.get(IMeTabNewApi::class.java).getLiveDataMallConfig().observe(fragment, object : Observer<Boolean> {
                        override fun onChanged(it: Boolean?) {
                            if (it == null) {
                                return
                            }
                            markNew.setVisibility(if (it) View.VISIBLE else View.GONE)
                        }
                    })
                }
                
                9L -> {
                    // 订单项 - 数量角标
                    val unReadSize = AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px15dp)
                    val unReadCount = TextView(menuLy.context)
                    unReadCount.setGravity(Gravity.CENTER)
                    unReadCount.setLayoutParams(ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, unReadSize))
                    unReadCount.setTextSize(11.0f)
                    unReadCount.setTextColor(-0x1)
                    unReadCount.setMinWidth(unReadSize)
                    unReadCount.setVisibility(View.GONE)
                    ButtonStyler.applyRoundStyle(unReadCount, 0f, 0xFFFF6729.toInt(), unReadSize / 2)
                    fl_right.addView(unReadCount)
                    ServiceLocator.get(IMeTabNewApi::class.java).getLiveDataCount().observe(
                        fragment,
                        object : Observer<Long> {
                            override fun onChanged(it: Long) {
                                // Both conditions must hold for the badge to show. For example, a
                                // count of 3 shows "3" for a player, while the same count for a
                                // non-player, or a count of 0, hides it.
                                if (it > 0 && ServiceLocator.get(ILogin::class.java).isPlayerPeiPei()) {
                                    unReadCount.setText(it.toString())
                                    unReadCount.setVisibility(View.VISIBLE)
                                } else {
                                    unReadCount.setVisibility(View.GONE)
                                }
                            }
                        }
                    )
                }
                
                14L -> {
                    // 活动项 - 首次引导小红点
                    if (PrefLocator.get(MainPref::class.java).getFirstActiveCenter(true)) {
                        val activeCenterImg = ImageView(menuLy.context)
                        activeCenterImg.setImageResource(2131233506)
                        fl_right.addView(activeCenterImg)
                        // Kept so the click handler of the id 14 row can hide the dot.
                        firstActiveCenterImg = activeCenterImg
                    }
                }
                
                11L -> {
                    // 曝光统计
                    HomeStatis.getInstance().getHomeReport().reportPpRecrShow(4, 1)
                }
                
                12L -> {
                    // 曝光统计
                    HomeStatis.getInstance().getHomeReport().reportPpRecrShow(4, 2)
                }
                
                17L -> {
                    // VIP标识
                    val img = ImageView(menuLy.context)
                    // The icon slot has a fixed size taken from the px77dp and px20dp dimensions.
                    val WIDTH = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px77dp)
                    val HIGHT = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.px20dp)
                    img.setLayoutParams(ViewGroup.LayoutParams(WIDTH, HIGHT))
                    fl_right.addView(img)
                    // The icon URL comes from the "blackgoldicon" field of the "appConfig" JSON. A
                    // null result or a missing field passes null or "" to loadPortrait. Exceptions
                    // inside the callback are caught and logged, and errors from the stream itself
                    // go to VipErrorLogger.
                    ServiceLocator.get(IBossConfig::class.java).getXhAppConfig(
                        "appConfig",
                        JSONObject::class.java,
                        null
                    ).subscribe(object : Consumer<ApiResult<JSONObject>?> {
                        override fun accept(it: ApiResult<JSONObject>?) {
                            try {
                                val url = it?.data?.optString("blackgoldicon")
                                ImageLoader.with(fragment).loadPortrait(url).into(img)
                            } catch (t: Throwable) {
                                Logger.info("MeMenuUtil", "[vip] resp $t")
                            }
                        }
                    }, VipErrorLogger)
                    (fragment as? MeFragment)?.setVipMenuView(view)
                }
            }
            
            // 处理红点
            if (it.getRedPoint()) {
                // Uses the same drawable as the first-time dot of the id 14 row, so such a row can
                // show two dots.
                val imageView = ImageView(menuLy.context)
                imageView.setImageResource(2131233506)
                fl_right.addView(imageView)
            }
            
            // 处理标签
            val markStr = it.getMark()
            // A null or empty mark adds nothing; otherwise the text is shown in 12sp at #FF5757.
            if (markStr != null && markStr.length > 0) {
                val markTV = TextView(menuLy.context)
                markTV.setTextSize(12f)
                markTV.setTextColor(Color.parseColor("#FF5757"))
                markTV.setText(it.getMark())
                fl_right.addView(markTV)
            }
        }
        
        // 如果没有菜单项，添加备用项
        if (menus.isEmpty()) {
            // Runs only for an empty list, after removeAllViews. The container then holds just the
            // two fixed rows.
            addFallbackItems(menuLy, fragment)
        }
    }

    /**
     * 添加备用菜单项
     * @param menuLy 菜单容器布局
     * @param fragment Fragment实例
     */
    fun addFallbackItems(menuLy: LinearLayout, fragment: Fragment) {
        // 添加设置项
        val settingView = LayoutInflater.from(menuLy.context).inflate(2131559062, menuLy, false)
        val settingTitle = settingView.findViewById<TextView>(R.id.tv_title)
        settingTitle.setText("设置")
        settingView.findViewById<ImageView>(R.id.iv_icon).setImageResource(2131233044)
        // The fallback rows only navigate; they report no statistics.
        settingView.setOnClickListener { 
            val context = menuLy.context
            if (context != null) {
                UriGo.婍("xhapp://setting/", context)
            }
        }
        menuLy.addView(settingView)
        
        // 添加客服项
        val serviceView = LayoutInflater.from(menuLy.context).inflate(2131559062, menuLy, false)
        val serviceTitle = serviceView.findViewById<TextView>(R.id.tv_title)
        serviceTitle.setText("在线客服")
        serviceView.findViewById<ImageView>(R.id.iv_icon).setImageResource(2131232339)
        serviceView.setOnClickListener { 
            val context = menuLy.context
            if (context != null) {
                UriGo.婍("xhapp://kefu/", context)
            }
        }
        menuLy.addView(serviceView)
    }
    
    /**
     * 获取缓存的子菜单
     * @return 子菜单列表或null
     */
    fun getCachedMenuGroup(): List<XhApiSvc.MenuItem>? {
        // Returns null until some initMenu call has cached a non-empty sub-menu list for an item
        // with id 19. The entry then lasts as long as this object, even after later menus drop
        // that item.
        return subMenus[19L]
    }
}
