package com.duowan.makefriends.common.ui.input.viewmodel

import androidx.lifecycle.MutableLiveData
import com.duowan.makefriends.framework.util.SmileFace
import com.duowan.makefriends.framework.viewmodel.BaseViewModel

/** The input bar's data: the faces its emoji panel offers. */
class BaseInputFragmentViewModel : BaseViewModel() {
    val faces = MutableLiveData<List<SmileFace>>()

    override fun onCreate() {
    }

    fun loadData() {
        faces.value = SmileFace.FACES
    }
}
