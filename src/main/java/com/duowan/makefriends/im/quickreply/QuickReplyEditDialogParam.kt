/*
 * Carries the dialog's arguments in a Bundle: toBundle writes each field under its own key, and
 * fromBundle reads them back.
 */
package com.duowan.makefriends.im.quickreply

import android.os.Bundle

/** What the quick-reply edit dialog edits: the reply's id, text (a voice reply's remark), type, extra, flag and tag. */
class QuickReplyEditDialogParam(
    val id: String,
    val content: String,
    val type: Int,
    val extra: String,
    val flag: Int,
    val tag: String
) {
    fun toBundle(): Bundle = Bundle().apply {
        putString(ID, id)
        putString(CONTENT, content)
        putInt(TYPE, type)
        putString(EXTRA, extra)
        putInt(FLAG, flag)
        putString(TAG, tag)
    }

    companion object {
        private const val ID = "id"
        private const val CONTENT = "content"
        private const val TYPE = "type"
        private const val EXTRA = "extra"
        private const val FLAG = "flag"
        private const val TAG = "tag"

        /**
         * Missing values fall back instead of failing: a null bundle gives "" for id, content,
         * extra and tag, and 0 for type and flag.
         */
        fun fromBundle(bundle: Bundle?): QuickReplyEditDialogParam = QuickReplyEditDialogParam(
            bundle?.getString(ID) ?: "", bundle?.getString(CONTENT) ?: "", bundle?.getInt(TYPE) ?: 0,
            bundle?.getString(EXTRA) ?: "", bundle?.getInt(FLAG) ?: 0, bundle?.getString(TAG) ?: ""
        )
    }
}
