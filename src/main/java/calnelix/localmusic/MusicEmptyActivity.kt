/*
 * Shows only the empty-music layout, with no logic beyond inflating it on create.
 */
package calnelix.localmusic

import android.os.Bundle
import app.core.module.ui.activity.BaseActivity
import com.duowan.xunyou.R

class MusicEmptyActivity : BaseActivity() {

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        activity.setContentView(R.layout.xhqy_activity_music_empty)
    }
}
