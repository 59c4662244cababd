package com.duowan.makefriends.room.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/** The user card's row of actions: one button per action offered, in the order given. */
class CardActionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** One action of the card: its label and what a tap does. */
    interface Action : View.OnClickListener {
        val label: String
    }

    fun init(vararg actions: Action) {
        removeAllViews()
        for (action in actions) {
            addView(TextView(context).apply {
                text = action.label
                setPadding(24, 12, 24, 12)
                setOnClickListener(action)
            })
        }
    }
}
