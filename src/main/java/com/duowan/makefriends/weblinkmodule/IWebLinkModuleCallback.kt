package com.duowan.makefriends.weblinkmodule

import app.common.core.web.request.NavigationBarRequest
import app.common.core.web.request.PopViewControllerRequest

/** What the web-link modules ask of the screen that shows the page. */
interface IWebLinkModuleCallback {
    interface OnSetNavigationBar {
        fun onSetNavigationBar(request: NavigationBarRequest)
    }

    interface OnPopViewController {
        fun onPopViewController(request: PopViewControllerRequest)
    }
}
