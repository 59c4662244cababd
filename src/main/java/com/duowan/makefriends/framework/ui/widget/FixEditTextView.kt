package com.duowan.makefriends.framework.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

/** The input bar's text field. */
class FixEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
