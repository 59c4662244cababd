package app.core.lib.file.text.rich

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView
import com.duowan.makefriends.framework.msgresolver.richtext.RichTexts

/** Shows rich message text in textView, each added resolver turning its pieces into spans, in the order added. */
class RichTextWrapper(private val textView: TextView) {
    val context: Context get() = textView.context

    private val resolvers = LinkedHashMap<Class<out RichTexts.Resolver>, RichTexts.Resolver>()
    private val listeners = HashMap<Class<*>, RichTexts.RichTextClickListener>()

    fun addResolvers(vararg classes: Class<out RichTexts.Resolver>) {
        classes.forEach { resolvers[it] = it.getDeclaredConstructor().newInstance() }
    }

    /** Taps on the pieces of resolver tell listener; it applies to text set from now on. */
    fun setClickListener(resolver: Class<*>, listener: RichTexts.RichTextClickListener) {
        listeners[resolver] = listener
    }

    fun setRichText(text: String?) {
        val spans = SpannableStringBuilder(text ?: "")
        resolvers.forEach { (type, resolver) -> resolver.resolve(textView.context, spans, listeners[type]) }
        textView.text = spans
        if (spans.getSpans(0, spans.length, ClickableSpan::class.java).isNotEmpty()) {
            textView.movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
