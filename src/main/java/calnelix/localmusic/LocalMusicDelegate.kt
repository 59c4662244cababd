/*
 * Runs a screen for picking a local song. On create it reads a duration limit and a request id
 * from the launching intent, then binds the view model's music list to a RecyclerView. It starts a
 * scan only when the view model holds no list yet. The scan overlay is shown while scanning and
 * hidden whenever a list arrives. A selected song must pass a duration limit and a 5 MB size cap,
 * then its file is checked on a background thread. If the screen is still alive, success is sent
 * through ServiceLocator with the request id and the activity finishes.
 */
package calnelix.localmusic

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.module.ui.activity.BaseActivity
import app.util.executor.BackgroundExecutor
import com.duowan.makefriends.common.provider.app.IMediaFileScanner
import com.duowan.makefriends.common.provider.app.callback.IVoiceCallbacks
import com.duowan.makefriends.qymoment.data.MusicListData
import com.duowan.makefriends.qymoment.holder.LocalMusicHolder
import com.duowan.makefriends.qymoment.viewmodel.QyLocalMusicActivityViewModel
import com.duowan.xunyou.R
import com.silencedut.diffadapter.DiffAdapter
import java.io.File
import net.fennerel.lib.extension.LinearLayoutManagerWrapper
import net.slog.SLogger
import logging.factory.SLoggerFactory

class LocalMusicDelegate : BaseActivity() {
    private var viewModel: QyLocalMusicActivityViewModel? = null
    private val logger: SLogger = SLoggerFactory.getLogger("QyLocalMusicActivityDelegate")
    private var adapter: DiffAdapter? = null
    /**
     * Limit in seconds, default 240 unless the "maxsecond" extra overrides it; it is multiplied by
     * 1000 before comparison, so song duration is treated as milliseconds.
     */
    private var maxSecond: Int = 240
    /**
     * Passed back in the success callback so the caller can match the result to its request; 0
     * when the intent has no such extra.
     */
    private var requestId: Int = 0
    private var scanDialog: View? = null
    /**
     * Set in onDestroy and read by the runnable posted after the file check, so a check that
     * finishes late neither reports a result nor finishes the activity.
     */
    @Volatile
    private var destroyed = false

    private var localCountView: TextView? = null

    override fun onCreate(saveInstanceState: Bundle?) {
        super.onCreate(saveInstanceState)
        logger.info("onCreate")
        maxSecond = activity.intent.getIntExtra("maxsecond", maxSecond)
        requestId = activity.intent.getIntExtra("localMusicReqId", 0)
        destroyed = false
        viewModel = ViewModelHelper.getViewModel<QyLocalMusicActivityViewModel>(activity, QyLocalMusicActivityViewModel::class.java)
        activity.setContentView(R.layout.activity_select_local_music)

        initViews()

        // This is attached before the scan can start, so the list the scan delivers hides the
        // overlay.
        viewModel?.musicList?.observe(activity, Observer { musics ->
            logger.info("getMusicListUpdateListener size ${musics?.size}")
            scanDialog?.visibility = View.GONE
            renderMusicList(musics ?: emptyList())
        })

        // A list the view model already holds is rendered by the observer without a new scan.
        if (viewModel?.musicList?.value == null) {
            showScanDialog()
        }

        viewModel?.selectedMusic?.observe(activity, Observer { music ->
            if (music == null) {
                return@Observer
            }

            logger.info("duration ${music.duration} - ${music.size}")

            // 如果歌曲时长大于最大时长
            if (music.duration > maxSecond * 1000) {
                // Integer division: 240 shows "4分钟", 150 shows "2分钟", 90 shows "90秒".
                val maxTime = if (maxSecond >= 120) "${maxSecond / 60}分钟" else "${maxSecond}秒"
                ToastUtil.show("请选择${maxTime}内的歌曲")
                return@Observer
            }

            // 小于 5M
            if (music.size > 1024 * 1024 * 5) {
                ToastUtil.show("请选择小于5M的歌曲")
                return@Observer
            }

            // 后台检查文件是否存在，再回到主线程处理结果
            BackgroundExecutor.execute {
                val isFileExist = fileExists(music.path)
                BackgroundExecutor.getMainHandler().post {
                    if (destroyed) {
                        return@post
                    }

                    if (isFileExist) {
                        // This is the only path that closes the screen with a result; a missing
                        // file leaves the picker open for another choice.
                        ServiceLocator.callback(IVoiceCallbacks.SelectLocalMusicSuccessNotify::class.java).onSelectLocalMusicSuccess(music, requestId)
                        activity.finish()
                    } else {
                        ToastUtil.show("文件被删除，请重新选择")
                    }
                }
            }
        })

        activity.findViewById<View>(R.id.back_btn)?.setOnClickListener { activity.finish() }
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    private fun initViews() {
        // The overlay is shown again here, and the list observer hides it once the rescan
        // delivers.
        activity.findViewById<View>(R.id.music_add_scan_again).setOnClickListener {
            showScanDialog()
        }
        localCountView = activity.findViewById(R.id.music_local_count)
        val finalAdapter = DiffAdapter(activity)
        finalAdapter.冤(LocalMusicHolder::class.java, MusicListData.factory())
        val localMusicList = activity.findViewById<RecyclerView>(R.id.music_local_list)
        if (localMusicList != null) {
            localMusicList.layoutManager = LinearLayoutManagerWrapper(activity)
            localMusicList.adapter = finalAdapter
        }
        // The adapter is kept even when the list view is missing, so later updates still go to it.
        adapter = finalAdapter
        scanDialog = activity.findViewById(R.id.scan_dialog)
    }

    private fun renderMusicList(musicList: List<IMediaFileScanner.MediaFile>) {
        // For an empty list the adapter is not updated, so it keeps any rows it already had.
        if (musicList.isEmpty()) {
            activity.findViewById<View>(R.id.music_empty_view)?.visibility = View.VISIBLE
            activity.findViewById<View>(R.id.music_add_Local_view)?.visibility = View.GONE
        } else {
            activity.findViewById<View>(R.id.music_empty_view)?.visibility = View.GONE
            activity.findViewById<View>(R.id.music_add_Local_view)?.visibility = View.VISIBLE
            adapter?.拆(musicList.map { MusicListData(it) })

        }

        // The count is updated in both branches, showing "0" for an empty list.
        localCountView?.text = musicList.size.toString()
    }

    private fun showScanDialog() {
        scanDialog?.visibility = View.VISIBLE
        viewModel?.scanLocalMusic()
    }

    private fun fileExists(path: String): Boolean {
        // An empty path counts as missing without touching the file system; any exception thrown
        // by the check also counts as missing.
        if (path == "") {
            return false
        }
        return try {
            File(path).exists()
        } catch (e: Exception) {
            false
        }
    }
}
