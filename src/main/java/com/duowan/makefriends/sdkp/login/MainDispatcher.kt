package com.duowan.makefriends.sdkp.login

import app.util.executor.BackgroundExecutor
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

private val main = Executor { BackgroundExecutor.getMainHandler().post(it) }.asCoroutineDispatcher()

/** The main-thread dispatcher, under the name LoginApi calls it by. */
internal fun Dispatchers.崌(): CoroutineDispatcher = main
