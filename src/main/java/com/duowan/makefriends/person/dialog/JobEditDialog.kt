package com.duowan.makefriends.person.dialog

import com.duowan.xunyou.R

/** Picks the profile's job. */
class JobEditDialog : TagSelectDialog(R.array.pf_job_options, true)
