package com.duowan.makefriends.person.dialog

import com.duowan.xunyou.R

/** Picks whom the user looks for. */
class LookingForEditDialog : TagSelectDialog(R.array.pf_looking_for_options, false)
