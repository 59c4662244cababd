package com.duowan.makefriends.dialog

import androidx.fragment.app.DialogFragment

/** The app's dialog fragments: their subclasses give the style and the view. */
open class CustomDialog : DialogFragment()
