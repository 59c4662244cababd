/*
 * Shared singleton click listener whose onClick does nothing at all.
 */
package com.duowan.makefriends.room

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // 空点击事件
    }
}
