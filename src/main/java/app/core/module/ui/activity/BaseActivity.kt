package app.core.module.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.duowan.makefriends.common.activitydelegate.IDelegate

/** Base of a screen delegate: `activity` is the host activity it was attached to. */
open class BaseActivity : IDelegate {
    lateinit var activity: FragmentActivity
        private set

    override fun attach(activity: FragmentActivity) {
        this.activity = activity
    }

    override fun onCreate(saveInstanceState: Bundle?) {
    }

    override fun onDestroy() {
    }
}
