/*
 * A small form that edits one quick reply. The arguments bundle (QuickReplyEditDialogParam) fills
 * the input. Save passes the id, the typed text and the type to the activity's
 * QuickReplyEditViewModel, then closes the dialog.
 */
package com.duowan.makefriends.im.quickreply

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.im.quickreply.viewmodel.QuickReplyEditViewModel
import com.duowan.xunyou.R

/** Edits a quick reply's text (a voice reply's shown text); saving hands it to the screen's QuickReplyEditViewModel. */
class QuickReplyEditDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments every field is empty or 0, so the input starts blank.
        val param = QuickReplyEditDialogParam.fromBundle(arguments)
        val input = EditText(activity).apply { id = R.id.quick_reply_edit_input; setText(param.content) }
        val save = Button(activity).apply { id = R.id.quick_reply_edit_save; setText(R.string.quick_reply_edit_save) }
        save.setOnClickListener {
            // If the model's list holds a voice reply with this id, save keeps its stored url as
            // the content and sends this text as the remark; otherwise the text itself becomes the
            // content.
            ViewModelHelper.getViewModel(activity as FragmentActivity, QuickReplyEditViewModel::class.java)
                .save(param.id, input.text.toString(), param.type)
            dismiss()
        }
        return LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(save)
        }
    }
}
