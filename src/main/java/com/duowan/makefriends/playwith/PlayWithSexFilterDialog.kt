package com.duowan.makefriends.playwith

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.common.core.feedback.pref.PrefLocator
import app.core.service.ServiceLocator
import com.duowan.xunyou.R

/** The play-with tab's sex filter: choosing men (1) or women (0), as TSex numbers them, saves it and tells every play-with page. */
open class PlayWithSexFilterDialog(activity: Activity) :
    PopupWindow(LayoutInflater.from(activity).inflate(R.layout.popup_sex_filter, null), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
    init {
        contentView.findViewById<View>(R.id.sex_filter_male).setOnClickListener { select(1) }
        contentView.findViewById<View>(R.id.sex_filter_female).setOnClickListener { select(0) }
    }

    protected open fun select(sex: Int) {
        dismiss()
        PrefLocator.get(PlayWithPref::class.java).setPlayWithFilterSex(sex)
        ServiceLocator.callback(IPlayWithNotify::class.java).selectedSex(sex)
    }
}
