package com.duowan.makefriends.login

import android.app.Activity
import android.os.Bundle
import com.duowan.xunyou.R

/** The sign-in screen. */
class LoginActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
