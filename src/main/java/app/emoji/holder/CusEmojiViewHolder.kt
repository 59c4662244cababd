/*
 * Renders one custom-emoji grid cell, showing either a fixed add icon or the emoji image loaded
 * from its URL, with overlays for in-review text and a check mark. initView must run before bind,
 * because bind writes into the views that initView looks up, and any view that was not found is
 * skipped. bind reattaches the click and long-click handlers on every call so that they capture
 * the item now shown, and it forwards taps to the two listener properties.
 */
package app.emoji.holder

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.duowan.makefriends.common.provider.im.emoji.data.CusEmojiItem
import com.duowan.xunyou.R
import app.main.core.common.adapter.holder.BaseViewHolder
import app.core.image.ImageLoader

class CusEmojiViewHolder : BaseViewHolder<CusEmojiItem, Any>() {

    private val layoutId = R.layout.make_cus_emoji_item_layout
    var emojiIcon: ImageView? = null
    var clickListener: ((CusEmojiItem) -> Unit)? = null
    var longClickListener: ((CusEmojiItem, View) -> Boolean)? = null
    var inReviewText: TextView? = null
    var checkIcon: ImageView? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(itemView: View) {
        emojiIcon = itemView.findViewById(R.id.emoji_icon)
        inReviewText = itemView.findViewById(R.id.tv_in_review)
        checkIcon = itemView.findViewById(R.id.iv_check)
    }

    override fun bind(position: Int, data: CusEmojiItem, uiData: Any) {
        if (data.isAddIcon) {
            emojiIcon?.setImageResource(R.drawable.make_cus_emoji_add)
        } else {
            ImageLoader.with(context)
                .asBitmap()
                .load(data.url)
                .error(R.drawable.make_new_emoji_icon_default)
                .placeholder(R.drawable.make_new_emoji_icon_default)
                .into(emojiIcon)
        }
        containerView.setOnClickListener {
            clickListener?.invoke(data)
        }
        containerView.setOnLongClickListener {
           // A long press counts as handled only when a listener exists and returns true. With no
           // listener it returns false, so the press is not consumed.
           return@setOnLongClickListener longClickListener?.invoke(data, it) ?: false
        }
        inReviewText?.gravity = Gravity.TOP or Gravity.RIGHT
        inReviewText?.visibility = if (data.inReview) View.VISIBLE else View.GONE
        // The check image is set even while the icon is hidden, so it is already correct when
        // showCheck turns the icon on.
        checkIcon?.visibility = if (!data.showCheck) View.GONE else View.VISIBLE
        checkIcon?.setImageResource(if (data.isCheck) R.drawable.make_cus_emoji_check_focus else R.drawable.make_cus_emoji_check_bg)
    }
}
