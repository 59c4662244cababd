/*
 * Shows one built-in face from its drawable resource and reports taps on the cell through
 * clickListener with the bound face.
 */
package app.emoji.holder

import android.view.View
import android.widget.ImageView
import com.duowan.makefriends.framework.util.SmileFace
import com.duowan.xunyou.R
import app.main.core.common.adapter.holder.BaseViewHolder

class SmileFaceViewHolder : BaseViewHolder<SmileFace, Any>() {

    var clickListener: ((SmileFace) -> Unit)? = null
    private val layoutId = R.layout.make_emoji_item_face_layout
    var iconView: ImageView? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(itemView: View) {
        iconView = itemView.findViewById(R.id.smileFaceIcon)
    }

    override fun bind(position: Int, data: SmileFace, uiData: Any) {
        iconView?.setImageResource(data.drawableId)
        // The listener is set again on each bind, so a reused cell reports the face it currently
        // shows. When clickListener is null, taps do nothing.
        containerView.setOnClickListener {
            clickListener?.invoke(data)
        }
    }
}
