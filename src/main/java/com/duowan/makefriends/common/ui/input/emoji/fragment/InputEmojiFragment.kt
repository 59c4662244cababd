package com.duowan.makefriends.common.ui.input.emoji.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.emoji.holder.SmileFaceViewHolder
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.common.ui.input.emoji.callback.IEmojiFragmentCallback
import com.duowan.makefriends.common.ui.input.viewmodel.BaseInputFragmentViewModel
import com.duowan.xunyou.R

/**
 * The emoji panel inside an input bar (its parent fragment, which is told of each tap): the faces of
 * the parent's view model, each a SmileFaceViewHolder cell, a delete key and, when asked for, a send
 * key.
 */
class InputEmojiFragment : Fragment() {
    private var grid: GridView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val callback = parentFragment as IEmojiFragmentCallback
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        val grid = GridView(activity).apply { id = R.id.emoji_grid; numColumns = resources.getInteger(R.integer.emoji_grid_columns) }
        this.grid = grid
        val keys = LinearLayout(activity)
        keys.addView(TextView(activity).apply { id = R.id.emoji_delete; text = "删除"; setOnClickListener { callback.onClickDeleteBnt() } })
        if (arguments?.getBoolean(SHOW_SEND) == true) {
            keys.addView(TextView(activity).apply { id = R.id.emoji_send; text = "发送"; setOnClickListener { callback.onClickSend() } })
        }
        root.addView(grid)
        root.addView(keys)
        ViewModelHelper.getViewModel(parentFragment, BaseInputFragmentViewModel::class.java).faces.observe(viewLifecycleOwner, Observer { faces ->
            grid.adapter = object : BaseAdapter() {
                override fun getCount() = faces.size

                override fun getItem(position: Int) = faces[position]

                override fun getItemId(position: Int) = position.toLong()

                override fun getView(position: Int, convertView: View?, parent: ViewGroup) = SmileFaceViewHolder().run {
                    createView(parent)
                    clickListener = { callback.onClickEmoji(it) }
                    bind(position, faces[position], Unit)
                    containerView
                }
            }
        })
        return root
    }

    /** The panel became visible: it starts at its first faces. */
    fun onShow() {
        grid?.setSelection(0)
    }

    companion object {
        private const val SHOW_SEND = "show_send"

        /** showSend adds a send key; the second flag asks for a custom-emoji tab, which this build has not. */
        @JvmStatic
        fun newInstance(showSend: Boolean, @Suppress("UNUSED_PARAMETER") custom: Boolean) = InputEmojiFragment().apply {
            arguments = Bundle().apply { putBoolean(SHOW_SEND, showSend) }
        }
    }
}
