package app.common.core.web.request

/** A page's request to set its screen's title bar; [param] is the page's JSON ({"title": …}). */
class NavigationBarRequest(val param: String, val viewKey: String, val callbackId: String, val callback: (String, String) -> Unit)
