/*
 * Binds an emoji tile that shows an image with rounded corners and a text label, and forwards taps
 * to clickListener with the bound item. initView looks up the icon and name views. bind then loads
 * the image, sets the text and reattaches the tap handler so that it captures the current item.
 * Any view that was not found is skipped.
 */
package app.emoji.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.context.AppContextHolder
import com.duowan.xunyou.R
import app.main.core.feature.im.emoji.data.item.EmojiTextItem
import app.main.core.common.adapter.holder.BaseViewHolder
import app.core.image.ImageLoader

class EmojiNameViewHolder : BaseViewHolder<EmojiTextItem, Any>() {

    private val layoutId = R.layout.make_emoji_item_name_layout
    var emojiIcon: ImageView? = null
    var emojiName: TextView? = null
    var clickListener: ((EmojiTextItem) -> Unit)? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(itemView: View) {
        emojiIcon = itemView.findViewById(R.id.emoji_icon)
        emojiName = itemView.findViewById(R.id.emoji_name)
    }

    override fun bind(position: Int, data: EmojiTextItem, uiData: Any) {
        // Uses localPath when it is non-empty and otherwise loads url. The corner radius is the
        // px6dp dimension converted to pixels, and the default icon appears while loading and on
        // error.
        ImageLoader.with(context)
            .asBitmap()
            .load(if (data.localPath.isEmpty()) data.url else data.localPath)
            .error(R.drawable.make_new_emoji_icon_default)
            .placeholder(R.drawable.make_new_emoji_icon_default)
            .transformCorner(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px6dp))
            .into(emojiIcon)
        emojiName?.text = data.text
        containerView.setOnClickListener {
            clickListener?.invoke(data)
        }
    }
}
