package com.duowan.makefriends.room.share

import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import app.context.AppContextHolder

/** Share links: an invite code a new user copied from a shared link. */
object ShareLinkHelper {

    /** The inviteCode parameter of the link on the clipboard, or null when there is none. */
    fun getInviteCode(): String? {
        val clipboard = AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.text ?: return null
        val link = Regex("https?://\\S+").find(text)?.value ?: return null
        return Uri.parse(link).getQueryParameter("inviteCode")
    }
}
