package com.duowan.makefriends.person.dialog

import com.duowan.xunyou.R

/** Picks the profile's marital status. */
class EmotionEditDialog : TagSelectDialog(R.array.pf_emotion_options, true)
