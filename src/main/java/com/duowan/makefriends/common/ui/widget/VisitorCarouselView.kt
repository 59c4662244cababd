package com.duowan.makefriends.common.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.core.image.ImageLoader
import com.duowan.makefriends.common.prersonaldata.UserInfo

/**
 * The portraits of the first visitors in a row; while the carousel runs, the first one moves to
 * the end every INTERVAL ms. It stops when its lifecycle owner is destroyed.
 */
class VisitorCarouselView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var users: List<UserInfo> = emptyList()
    private val turn = object : Runnable {
        override fun run() {
            users = users.drop(1) + users.take(1)
            showUsers()
            postDelayed(this, INTERVAL)
        }
    }

    init {
        orientation = HORIZONTAL
    }

    fun initLifeCyclerOwner(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) stopCarousel()
        })
    }

    /** Shows the users; the carousel runs when carousel is on and there is more than one. */
    fun setUserList(carousel: Boolean, list: List<UserInfo>) {
        stopCarousel()
        users = list
        showUsers()
        if (carousel && list.size > 1) postDelayed(turn, INTERVAL)
    }

    fun stopCarousel() {
        removeCallbacks(turn)
    }

    /** The users in the order they are shown now. */
    fun shownUsers(): List<UserInfo> = users.take(SHOWN)

    private fun showUsers() {
        removeAllViews()
        val size = (resources.displayMetrics.density * 24).toInt()
        for (user in shownUsers()) {
            val portrait = ImageView(context)
            addView(portrait, LayoutParams(size, size))
            ImageLoader.with(portrait).loadPortraitCircle(user.portrait).placeholder(user.placeHolder).into(portrait)
        }
    }

    private companion object {
        const val INTERVAL = 2000L
        const val SHOWN = 3
    }
}
