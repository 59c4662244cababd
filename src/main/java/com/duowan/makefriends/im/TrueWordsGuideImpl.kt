/*
 * Keeps one boolean in a private preferences file, fetched anew on each access. The guide counts
 * as first shown until setTruthGuideShowed stores true.
 */
package com.duowan.makefriends.im

import android.content.Context
import app.context.AppContextHolder
import com.duowan.makefriends.common.provider.truewords.api.ITrueWordsGuide

/** The true-word guide's seen flag, kept in the app's preferences. */
class TrueWordsGuideImpl : ITrueWordsGuide {
    private val prefs get() = AppContextHolder.getContext().getSharedPreferences("true_words_guide", Context.MODE_PRIVATE)

    /**
     * A missing key reads false, so a fresh install reports true.
     */
    override fun isFirstShowTruthGuide(): Boolean = !prefs.getBoolean(SHOWED, false)

    override fun setTruthGuideShowed() {
        prefs.edit().putBoolean(SHOWED, true).apply()
    }

    private companion object {
        const val SHOWED = "showed"
    }
}
