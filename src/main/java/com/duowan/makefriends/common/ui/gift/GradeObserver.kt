package com.duowan.makefriends.common.ui.gift

import androidx.lifecycle.Observer
import app.context.AppContextHolder
import app.file.storage.ToastUtil
import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeConfig
import com.duowan.xunyou.R

/** Tells the user which noble grade the gift needs, once the grades are known. */
class GradeObserver(private val neededGradeId: Int) : Observer<List<NobleGradeConfig>> {
    override fun onChanged(value: List<NobleGradeConfig>) {
        val grade = value.firstOrNull { it.grade == neededGradeId } ?: return
        ToastUtil.show(AppContextHolder.getContext().getString(R.string.gift_noble_not_enough, grade.name))
    }
}
