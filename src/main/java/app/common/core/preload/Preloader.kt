package app.common.core.preload

import app.context.AppContextHolder
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.framework.slog.JsonPreference
import com.duowan.makefriends.main.MainModel

/** Warms what the first screen after the splash needs while the splash is showing. */
object Preloader {
    fun start() {
        BackgroundExecutor.execute { AppContextHolder.get().getModel(MainModel::class.java) }
        JsonPreference.preload(AppContextHolder.getContext())
    }
}
