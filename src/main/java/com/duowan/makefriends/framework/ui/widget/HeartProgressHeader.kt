package com.duowan.makefriends.framework.ui.widget

import android.content.Context
import android.widget.ProgressBar
import com.scwang.smartrefresh.layout.api.RefreshHeader

/** The pull-to-refresh header: a spinner shown above the list while it refreshes. */
class HeartProgressHeader(context: Context) : ProgressBar(context), RefreshHeader
