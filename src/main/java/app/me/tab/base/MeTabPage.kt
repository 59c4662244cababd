package app.me.tab.base

import android.os.Bundle
import android.view.View
import app.core.page.BasePage
import com.duowan.makefriends.main.fragment.MeFragment

/**
 * Base class for Me tab pages.
 * 我的页面基类
 */
abstract class MeTabPage(
    fragment: MeFragment
) : BasePage<MeFragment>(fragment) {
    
    /**
     * Initialize the view after it's created.
     * 视图创建后初始化
     */
    abstract fun onViewCreated(rootView: View, savedInstanceState: Bundle?)
}
