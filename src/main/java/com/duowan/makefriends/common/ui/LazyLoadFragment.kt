package com.duowan.makefriends.common.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.core.service.ServiceLocator

/**
 * A page that builds its view in createContentView and does its loading in onLazyLoad, which runs
 * each time the page comes on screen: on resume while it is the visible page, and when it is made
 * the visible page while resumed. While it lives, it gets the ServiceLocator callbacks it implements.
 */
abstract class LazyLoadFragment : BaseFragment() {
    var contentView: View? = null
        private set

    abstract fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    open fun onContentViewCreated(view: View, savedInstanceState: Bundle?) {
    }

    abstract fun onLazyLoad()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ServiceLocator.register(this)
    }

    override fun onDestroy() {
        ServiceLocator.unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createContentView(inflater, container, savedInstanceState).also { contentView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onContentViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint) {
            onLazyLoad()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        val wasVisible = userVisibleHint
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !wasVisible && isResumed && contentView != null) {
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        contentView = null
        super.onDestroyView()
    }
}
