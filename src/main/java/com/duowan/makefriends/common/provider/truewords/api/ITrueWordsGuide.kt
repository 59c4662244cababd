package com.duowan.makefriends.common.provider.truewords.api

/** Whether the true-word game's guide point on the input bar was seen. */
interface ITrueWordsGuide {
    /** True until setTruthGuideShowed is called once. */
    fun isFirstShowTruthGuide(): Boolean

    fun setTruthGuideShowed()
}
