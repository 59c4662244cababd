/*
 * Fills the menu layout at once from an empty list, then asks the server for the menu list and,
 * once the reply parses, redraws the rows with it.
 */
package app.me.tab

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.common.core.framework.util.json.JsonUtil
import app.me.menu.MeMenuUtil
import app.me.tab.base.MeTabPage
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.protocol.nano.XhApiSvc
import com.duowan.makefriends.main.fragment.MeFragment
import com.duowan.makefriends.provider.ProviderRpc
import com.duowan.xunyou.R

/** The me tab's menu rows: the fallback rows until the server's menu list arrives. */
class MeMenuPage(fragment: MeFragment) : MeTabPage(fragment) {
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        val menuLy = rootView.findViewById<LinearLayout>(R.id.me_menu_layout)
        MeMenuUtil.initMenu(emptyList(), menuLy, host)
        ProviderRpc.send("XhApiSvc", "getMenuList", emptyMap<String, Any>()) { reply ->
            val menus = JsonUtil.fromJson(reply, Array<XhApiSvc.MenuItem>::class.java)?.toList() ?: return@send
            // The reply's thread is not fixed here, so the redraw is posted to the main thread and
            // is skipped when the fragment is no longer added by then; a reply that parses to null
            // leaves the first rows in place.
            BackgroundExecutor.getMainHandler().post { if (host.isAdded) MeMenuUtil.initMenu(menus, menuLy, host) }
        }
    }
}
