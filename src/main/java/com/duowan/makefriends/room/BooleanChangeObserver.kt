/*
 * Shared Observer for nullable Boolean values whose onChanged ignores every value.
 */
package com.duowan.makefriends.room

import androidx.lifecycle.Observer

object BooleanChangeObserver : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        // 空实现
    }
}
