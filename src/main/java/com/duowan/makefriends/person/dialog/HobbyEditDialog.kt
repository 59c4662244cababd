package com.duowan.makefriends.person.dialog

import com.duowan.xunyou.R

/** Picks the profile's tags. */
class HobbyEditDialog : TagSelectDialog(R.array.pf_hobby_options, false)
