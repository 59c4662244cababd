package app.common.core.web.request

/** A page's request to close the screen that shows it. */
class PopViewControllerRequest(val callbackId: String, val viewKey: String, val callback: (String, String) -> Unit)
