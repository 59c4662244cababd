/*
 * Runnable that sets the given view enabled when it runs.
 */
package com.duowan.makefriends.room

import android.view.View

class EnableViewRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
