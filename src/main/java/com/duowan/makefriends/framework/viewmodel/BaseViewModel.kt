package com.duowan.makefriends.framework.viewmodel

import androidx.lifecycle.ViewModel
import app.core.service.ServiceLocator

/**
 * The app's view model: subscribed to ServiceLocator callbacks for its whole life, so the notify
 * interfaces it implements reach it; onCreate runs once it is made.
 */
abstract class BaseViewModel : ViewModel() {

    abstract fun onCreate()

    /** Called by ViewModelHelper right after construction. */
    fun create() {
        ServiceLocator.register(this)
        onCreate()
    }

    override fun onCleared() {
        ServiceLocator.unregister(this)
        super.onCleared()
    }
}
