package app.core.lib.file.text.rich

import android.content.Context
import android.text.SpannableStringBuilder
import com.duowan.makefriends.framework.msgresolver.richtext.RichTexts

/** Plain text in rich message text: it is shown as it is. */
class TextResolver : RichTexts.Resolver {
    override fun resolve(context: Context, text: SpannableStringBuilder, listener: RichTexts.RichTextClickListener?) {
    }
}
