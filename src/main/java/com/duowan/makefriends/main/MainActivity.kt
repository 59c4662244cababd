package com.duowan.makefriends.main

import android.app.Activity
import android.os.Bundle
import com.duowan.makefriends.main.fragment.MeFragment
import com.duowan.makefriends.update.AppUpdater
import com.duowan.xunyou.R

/** The main screen after sign-in. */
class MainActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            fragmentManager.beginTransaction().add(R.id.main_root, MeFragment()).commit()
            AppUpdater(this).helper.checkForUpdate(0)
        }
    }
}
