/*
 * Shows a full-screen, swipeable preview of a user's album photos. It is opened through the two
 * companion methods, which pass the photo list, target uid, start index and show-pay flag in a
 * Bundle. Once the view exists, the arguments are read, photos marked paid are dropped when the
 * target is not the logged-in user, and the pager, page counter and buttons are wired up. Page
 * changes keep currentIndex, the progress text and the paid checkbox in step, and both deletion
 * and the paid toggle act on the photo at currentIndex.
 */
package com.duowan.makefriends.person.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import app.file.storage.ToastUtil
import app.base.core.framework.viewmodel.ViewModelHelper
import app.core.service.ServiceLocator
import app.base.kit.core.draw.DrawState
import com.duowan.makefriends.common.LoadingTipBox
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.ui.MakeFriendsFragment
import app.context.AppContextHolder
import com.duowan.makefriends.framework.util.PermissionHelper
import com.duowan.makefriends.person.AlbumPreviewListener
import com.duowan.makefriends.person.data.AlbumPhotoInfo
import com.duowan.makefriends.person.viewmodel.AlbumPreviewViewModel
import com.duowan.makefriends.person.widget.picturepreview.OnLongViewClickListener
import com.duowan.makefriends.person.widget.picturepreview.OnViewClickListener
import com.duowan.makefriends.person.widget.picturepreview.PicturePreviewView
import com.duowan.xunyou.R
import com.luck.picture.lib.dialog.CustomDialog
import com.luck.picture.lib.tools.ScreenUtils
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import net.slog.SLogger
import base.log.Logger
import logging.factory.SLoggerFactory
import kotlin.coroutines.resume

class AlbumPreviewFragment : MakeFriendsFragment() {
    val logger: SLogger = SLoggerFactory.getLogger("AlbumPreviewFragment")
    private var targetUid = 0L
    /**
     * Kept index-aligned with the pager's pages: deletion removes the same position from both, and
     * currentIndex, page callbacks and long presses all index into this list.
     */
    private var albumPhotos: MutableList<AlbumPhotoInfo>? = null
    private var canPay = false //能否发钻石
    private var showPay = false //是否传入发钻石的标志，主要是查看自己的照片时，不展示发钻
    private var price = 0

    //当前图片
    private var currentIndex: Int = 0
    /**
     * Start page taken from the arguments, raised to 0 if negative, and remapped after paid photos
     * are filtered out.
     */
    private var beginIndex = 0
    private lateinit var viewModel: AlbumPreviewViewModel

    /**
     * Replaced on each showLoading, so only the most recent loading box is hidden by
     * dismissLoading.
     */
    private var loadingBox: LoadingTipBox? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.m_person_fragment_album_preview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view model must be set before initArguments, because setupPreview calls
     * viewModel.canDelete. The arguments are read here rather than in onCreate because setup looks
     * up views through the fragment's view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel(this, AlbumPreviewViewModel::class.java)
        initArguments()
        initEvents()
    }

    fun popBack() {

        Logger.info("AlbumPreviewFragment", "popBack")
        activity?.let {
            // Popping the back stack after the state is saved throws an IllegalStateException, so
            // in that case the pop is skipped and the fragment stays.
            if (!it.supportFragmentManager.isStateSaved) {
                activity?.supportFragmentManager?.popBackStack()
            }
        }

    }

    fun onCloseClick(v: View?) {
        popBack()
    }

    fun onLeftBtnClick(v: View?) {
        showDeleteDialog()
    }

    private fun deletePhoto(info: AlbumPhotoInfo, position: Int) {
        // The result is observed with the fragment as lifecycle owner, so the callback stops once
        // the fragment is destroyed.
        viewModel.deleteAlbum(info.id).observe(this, Observer<Boolean> { result ->
            if (result == true) {
                view?.findViewById<PicturePreviewView>(R.id.preview_view)?.deleteItem(position)
                // The range check keeps removeAt from throwing if the list has shrunk since the
                // position was taken.
                if (position in 0 until (albumPhotos?.size ?: 0)) {
                    albumPhotos?.removeAt(position)
                }
                val photoCount = albumPhotos?.size ?: 0
                // Keeps the selection on the page that slid into the deleted slot, or on the new
                // last page. Example: with 3 photos, deleting position 2 leaves 2, so current
                // becomes 1. Deleting the only photo gives -1, which shows "0/0" before the empty
                // check below closes the preview.
                val current = if (position >= photoCount) {
                    photoCount - 1
                } else {
                    position
                }
                setCurrentIndex(current)
                // Tells registered AlbumPreviewListener callbacks which id was removed, as a
                // one-element list.
                ServiceLocator.callback(AlbumPreviewListener::class.java).onDeleteAlbum(listOf(info.id))
                ToastUtil.show(AppContextHolder.getContext().resources.getString(R.string.delete_album_succeed))
                if (view?.findViewById<PicturePreviewView>(R.id.preview_view)?.getCount() == 0) {
                    popBack()
                }
            } else {
                ToastUtil.show(AppContextHolder.getContext().resources.getString(R.string.delete_album_failed))
            }
            dismissLoading()
        })
    }

    private fun showDeleteDialog() {
        val dialogContent = AppContextHolder.getContext().resources.getString(R.string.delete_image)
        // The delete runs only after the user confirms. It targets whatever photo is at
        // currentIndex at that moment.
        MessageBox.showOkCancelMessageBox(context, dialogContent) {
            showLoading()
            albumPhotos?.getOrNull(currentIndex)?.let { deletePhoto(it, currentIndex) }
        }
    }

    private fun initArguments() {
        val args = arguments
        // The list is read back as Serializable; a value of another type gives null through the
        // safe cast.
        albumPhotos = args?.getSerializable("album_info") as? MutableList<AlbumPhotoInfo>?
        targetUid = args?.getLong("target", 0) ?: 0
        beginIndex = args?.getInt("begin_index", 0) ?: 0
        showPay = args?.getBoolean("show_pay", false) ?: false
        // Only a non-null empty list ends here. A null list goes on to setupPreview, whose else
        // branch pops instead.
        if (albumPhotos?.isEmpty() == true) {
            popBack()
            return
        }
        if (beginIndex< 0) {
            beginIndex = 0
        }
        // The id of the start photo is recorded before filtering so the same photo can be found
        // again afterwards. An out-of-range beginIndex gives an empty id, which matches nothing.
        val currentAlbumUrl = albumPhotos?.getOrNull(beginIndex)?.id ?: ""
        if (targetUid != ServiceLocator.get(ILogin::class.java).myUid ) {
            // other users only see photos that are not paid
            val oldSize = albumPhotos?.size
            albumPhotos = albumPhotos?.filter { !it.needPay } as? MutableList<AlbumPhotoInfo>
            if (oldSize != albumPhotos?.size) {
                // Example: photos [A paid, B, C] with beginIndex 2 (C) become [B, C], and C is
                // found at 1. If the id is not found, indexOfFirst returns -1 and beginIndex stays
                // unchanged.
                val index = albumPhotos?.indexOfFirst { it.id == currentAlbumUrl } ?: 0
                if (index >= 0) {
                    beginIndex = index
                }
            }
        }
        logger.info("beginIndex:$beginIndex")
        setupPreview()
        // The pay controls are not known until this LiveData emits. Its second value is taken as
        // whether paying is allowed and its third as the price, and initPay reruns on each
        // emission.
        ServiceLocator.get(IAppProvider::class.java).startPullAlbum(targetUid, 0, 1).observe(this, Observer<DrawState<ArrayList<YyfriendsUserinfo.PhotoInfo>, Boolean, Int>> {
            canPay = it.second
            price = it.third
            initPay()
        })
    }

    private fun showDownloadDialog(path: String) {
        // The dialog is sized to three quarters of the screen width and a quarter of its height;
        // for example, 1080 by 2340 gives 810 by 585.
        val dialog = CustomDialog(requireContext(), ScreenUtils.getScreenWidth(requireContext()) * 3 / 4,
            ScreenUtils.getScreenHeight(requireContext()) / 4, R.layout.picture_dialog_image_download, R.style.Theme_Dialog)
        val btnCancel: Button = dialog.findViewById<View>(R.id.btn_cancel) as Button
        val btnCommit: Button = dialog.findViewById<View>(R.id.btn_commit) as Button
        val tvTitle: TextView = dialog.findViewById<View>(R.id.tv_title) as TextView
        val tvContent: TextView = dialog.findViewById<View>(R.id.tv_content) as TextView
        tvTitle.text = getString(R.string.picture_prompt)
        tvContent.text = getString(R.string.picture_prompt_content)
        btnCancel.setOnClickListener { dialog.dismiss() }
        btnCommit.setOnClickListener {
            dialog.dismiss()
            // The coroutine runs in lifecycleScope, so a permission request still pending when the
            // fragment is destroyed is cancelled. The granted result is logged together with the
            // path.
            lifecycleScope.launch {
                val granted = requestPermission(requireActivity())
                logger.info("[showDownloadDialog] granted:$granted path:$path")
            }
        }
        dialog.show()
    }

    private fun initPay() {
        logger.info("[initPay] canMyPay:$canPay showPay:$showPay")
        // Both flags must hold: the server must allow paying, and the opener must have asked for
        // the pay control.
        if (canPay && showPay) {
            view?.findViewById<LinearLayout>(R.id.v_pay)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tv_pay_tip)?.text ="设为付费查看照片" +price+"钻"
            // toggles the paid flag of the photo on screen
            val payRunnable = {
                val info = albumPhotos?.getOrNull(currentIndex)
                if (info != null) {
                    // Only the in-memory flag changes here. The checkbox is then set from the
                    // flag, so the box and the data cannot drift apart.
                    info.needPay = !info.needPay
                    view?.findViewById<CheckBox>(R.id.photo_check_box)?.isChecked = info.needPay
                }
            }
            // Both the checkbox and the tip text run the same toggle, so tapping either has the
            // same effect.
            view?.findViewById<CheckBox>(R.id.photo_check_box)?.setOnClickListener { payRunnable() }
            view?.findViewById<TextView>(R.id.tv_pay_tip)?.setOnClickListener { payRunnable() }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setCurrentIndex(value: Int) {
        val info = albumPhotos?.getOrNull(value)
        if (info != null) {
            view?.findViewById<CheckBox>(R.id.photo_check_box)?.isChecked = info.needPay
        }
        view?.findViewById<TextView>(R.id.tv_process)?.text="${value + 1}/${albumPhotos?.size?:0}"
        currentIndex = value
    }

    private fun dismissLoading() {
        // Hides the box only if it was shown and is still visible, so a second call does nothing.
        if (loadingBox != null && loadingBox?.isShowing == true) {
            loadingBox?.hideDialog()
        }
    }

    private fun showLoading() {
        loadingBox = LoadingTipBox.showLoadingTipBox(context, "")
    }

    /**
     * Bridges the callback-based permission helper into a suspend call that resumes once with
     * whether WRITE_EXTERNAL_STORAGE was granted.
     */
    private suspend fun requestPermission(activity: FragmentActivity): Boolean = suspendCancellableCoroutine<Boolean> { continuation ->
        PermissionHelper.requestPermission(activity, { result ->
            continuation.resume(result.granted)
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
    }

    @SuppressLint("SetTextI18n")
    private fun setupPreview() {
        // A single tap on any page closes the preview.
        view?.findViewById<PicturePreviewView>(R.id.preview_view)?.setOnViewClickListener(object : OnViewClickListener {
            override fun onClick(position: Int) {
                popBack()
            }
        })
        view?.findViewById<PicturePreviewView>(R.id.preview_view)?.setOnLongViewClickListener(object : OnLongViewClickListener {
            override fun onLongClick(position: Int) {
                // The position comes from the pager and is looked up in albumPhotos, which relies
                // on the two staying aligned.
                val info = albumPhotos?.getOrNull(position)
                if (info != null) {
                    showDownloadDialog(info.url)
                }
            }
        })
        val photos = albumPhotos
        if (photos != null) {
            val urls = photos.map { it.url }
            // Images are loaded in list order, so page i shows albumPhotos[i].
            view?.findViewById<PicturePreviewView>(R.id.preview_view)?.setImages(urls)
            view?.findViewById<PicturePreviewView>(R.id.preview_view)?.setCurrentItem(beginIndex)
            view?.findViewById<TextView>(R.id.left_btn)?.visibility =
                if (viewModel.canDelete(targetUid)) View.VISIBLE else View.GONE
            view?.findViewById<TextView>(R.id.tv_process)?.text = "${beginIndex+1}/${urls.size}"
            // Called once for the start page because onPageSelected may not fire for the page set
            // before the listener is added.
            setCurrentIndex(beginIndex)
            view?.findViewById<PicturePreviewView>(R.id.preview_view)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(position: Int) {}

                override fun onPageSelected(position: Int) {
                    setCurrentIndex(position)
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            })
            view?.findViewById<ImageView>(R.id.close_btn)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onCloseClick(v)
                }
            }
            )
            view?.findViewById<TextView>(R.id.left_btn)?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    onLeftBtnClick(v)
                }
            }
            )
        } else {
            // A null photo list cannot be previewed, so the fragment removes itself.
            popBack()
        }
    }

    private fun initEvents() {

    }

    companion object {

        /**
         * Puts the list in the Bundle as a Parcelable ArrayList. A List that is not an ArrayList
         * fails the cast, and that error is caught and logged, so no fragment is added.
         */
        fun openPreview(
                fragmentManager: FragmentManager, resId: Int, uid: Long,
                infos: List<AlbumPhotoInfo>, beginIndex: Int, showPay: Boolean
        ) {
            try {
                val fragment = AlbumPreviewFragment()
                val bundle = Bundle()
                bundle.putParcelableArrayList("album_info", infos as ArrayList<AlbumPhotoInfo>)
                bundle.putLong("target", uid)
                bundle.putInt("begin_index", beginIndex)
                bundle.putBoolean("show_pay", showPay)
                fragment.arguments = bundle
                // The fragment is added on top of the container and put on the back stack, so
                // popBack removes it. commitAllowingStateLoss lets the commit go through even
                // after the host's state is saved.
                fragmentManager.beginTransaction().add(resId, fragment)
                        .addToBackStack("AlbumPreviewFragment")
                        .commitAllowingStateLoss()
            } catch (e: Exception) {
                Logger.error("AlbumPreviewFragment", "navigeteFrom error", e)
            }
        }

        /**
         * Same as openPreview, except that the list is stored with putSerializable, which matches
         * how initArguments reads it back.
         */
        fun openPreviewSerializable(
                fragmentManager: FragmentManager, resId: Int, uid: Long,
                infos: List<AlbumPhotoInfo>, beginIndex: Int, showPay: Boolean
        ) {
            try {
                val fragment = AlbumPreviewFragment()
                val bundle = Bundle()
                bundle.putSerializable("album_info", infos as ArrayList<AlbumPhotoInfo>)
                bundle.putLong("target", uid)
                bundle.putInt("begin_index", beginIndex)
                bundle.putBoolean("show_pay", showPay)
                fragment.arguments = bundle
                fragmentManager.beginTransaction().add(resId, fragment)
                        .addToBackStack("AlbumPreviewFragment")
                        .commitAllowingStateLoss()
            } catch (e: Exception) {
                Logger.error("AlbumPreviewFragment", "navigateFromAlbum error", e)
            }
        }
    }
}
