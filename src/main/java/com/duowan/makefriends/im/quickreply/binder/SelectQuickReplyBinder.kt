/*
 * Renders quick reply entries as text or voice rows, checks the row whose id equals the shared
 * selectedId, and animates a wave on rows flagged as playing. Row taps and voice-area taps both go
 * to the supplied Listener. The binder itself changes selection only by clearing it when the
 * already selected row is tapped.
 */
package com.duowan.makefriends.im.quickreply.binder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.core.lib.im.quickreply.data.bean.QuickReplyItem
import gift.svga.SvgaHelper
import com.duowan.makefriends.framework.kt.bindView
import com.duowan.makefriends.im.quickreply.QuickReplyTextType
import com.duowan.xunyou.R
import com.opensource.svgaplayer.SVGAImageView
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

class SelectQuickReplyBinder(lastId: String, callback: Listener) : ItemViewBinder<QuickReplyItem, SelectQuickReplyBinder.ViewHolder>() {
    /**
     * Holds the id of the single row that shows the check mark, and is an empty string after
     * deselection.
     */
    var selectedId = lastId
    val listener = callback

    override fun canHandle(anyData: Any): Boolean {
        return anyData::class.java == QuickReplyItem::class.java
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<QuickReplyItem> {
        return ViewHolder(parent.inflate(R.layout.item_select_quick_reply))
    }

    override fun bind(holder: ViewHolder, item: QuickReplyItem, position: Int) = with(holder) {
        // Text replies show their content and hide the audio group. Any other type shows its
        // remark and duration instead, so a duration of 5 displays as 5''.
        if (item.type == QuickReplyTextType.TXT.type) {
            tvText.text = item.content
            group.visibility = View.GONE
        } else {
            tvText.text = item.remark
            group.visibility = View.VISIBLE
            tv_audio_dur.text = "${item.duration}''"
        }
        if (item.isPlaying) {
            audioSvga.visibility = View.VISIBLE
            // A loop count of Int.MAX_VALUE keeps the wave running until the row is rebound with
            // isPlaying false, which stops the animation.
            SvgaHelper.playSvgaFromResource(audioSvga, R.raw.svga_wave_audio, Int.MAX_VALUE, null)
        } else {
            audioSvga.visibility = View.GONE
            audioSvga.stopAnimation(true)
        }
        if (selectedId == item.id) {
            ivSelect.visibility = View.VISIBLE
        } else {
            ivSelect.visibility = View.GONE
        }

        holder.itemView.setOnClickListener {
            // Tapping the selected row deselects it before the listener is notified. Tapping any
            // other row leaves selectedId unchanged in this binder.
            if (selectedId == item.id) {
                selectedId = ""
                ivSelect.visibility = View.GONE
            }
            listener.itemOnClick(item)
        }

        holder.vVoiceQuickReply.setOnClickListener {
            listener.playAud(item)
        }
    }

    override fun areItemsTheSame(oldItem: QuickReplyItem, newItem: QuickReplyItem): Boolean {
        return oldItem == newItem
    }

    class ViewHolder(itemView: View) : ItemViewHolder<QuickReplyItem>(itemView) {
        val tvText by bindView<TextView>(R.id.tv_quick_msg_remark)
        val group by bindView<Group>(R.id.v_aud)
        val ivSelect by bindView<ImageView>(R.id.iv_select)
        val tv_audio_dur by bindView<TextView>(R.id.tv_audio_dur)
        val audioSvga by bindView<SVGAImageView>(R.id.audio_wave_svga)
        val vVoiceQuickReply by bindView<View>(R.id.v_voice_quick_reply)
    }

    interface Listener {
        fun itemOnClick(data: QuickReplyItem)
        fun playAud(data: QuickReplyItem)
    }
}
