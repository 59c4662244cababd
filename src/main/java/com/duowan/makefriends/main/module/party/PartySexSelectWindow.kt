package com.duowan.makefriends.main.module.party

import android.app.Activity
import app.common.core.feedback.pref.PrefLocator
import com.duowan.makefriends.main.pref.MainPref
import com.duowan.makefriends.playwith.PlayWithSexFilterDialog

/** The party tab's sex filter: choosing men (1) or women (0) saves it. */
class PartySexSelectWindow(activity: Activity) : PlayWithSexFilterDialog(activity) {
    override fun select(sex: Int) {
        dismiss()
        PrefLocator.get(MainPref::class.java).setPartyFilterSex(sex)
    }
}
