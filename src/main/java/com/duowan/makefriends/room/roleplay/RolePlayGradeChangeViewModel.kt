/*
 * The list has no value until the first query answers. onCreate queries once, and refresh can
 * query again.
 */
package com.duowan.makefriends.room.roleplay

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.service.ServiceLocator
import app.core.shared.roleplay.grade.item.RolePlayGradeItem
import com.duowan.makefriends.framework.viewmodel.BaseViewModel
import com.duowan.makefriends.room.roleplay.provider.IRolePlayApi

/** The role-grade panel's rows, as the server last answered them. */
class RolePlayGradeChangeViewModel : BaseViewModel() {
    private val items = MutableLiveData<List<RolePlayGradeItem>>()

    fun getItems(): LiveData<List<RolePlayGradeItem>> = items

    override fun onCreate() = refresh()

    /**
     * postValue lets the answer arrive on any thread.
     */
    fun refresh() = ServiceLocator.get(IRolePlayApi::class.java).queryGradeItems { items.postValue(it) }
}
