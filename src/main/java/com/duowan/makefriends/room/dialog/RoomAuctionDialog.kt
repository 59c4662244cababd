/*
 * Shows a non-cancelable, centered auction dialog that either starts a room auction or manages one
 * already running. The launcher sets the running flag, start price and time index before showing,
 * and onViewCreated reads them to pick which controls appear. onCreateView loads the two option
 * backgrounds, the AuctionViewModel and the current room info, all of which the click handlers use
 * later. Time options come from IRoomAuctionApi.getTimeSets in seconds and are shown in minutes.
 * Each server call that reports success logs a statistics event (except starting a new auction),
 * dismisses the dialog and fires the OnCloseToolMenu callback.
 */
package com.duowan.makefriends.room.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import app.room.RoomInfo2
import app.common.core.feedback.pref.PrefLocator
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import app.base.core.framework.viewmodel.ViewModelHelper
import com.duowan.makefriends.common.provider.room.IRoomAuctionApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.common.ui.dialog.BaseDialog
import com.duowan.makefriends.room.callbacks.IRoomCallbacks
import com.duowan.makefriends.room.pref.XhRoomPref
import com.duowan.makefriends.room.viewmodel.AuctionViewModel
import com.duowan.makefriends.statistics.CommonRoomStatics
import com.duowan.xunyou.R
import logging.factory.SLoggerFactory
import net.slog.SLogger

class RoomAuctionDialog : BaseDialog() {
    lateinit var viewModel: AuctionViewModel
        private set
    /**
     * When true the view shows the running-auction controls instead of the start button; it must
     * be set before the view is created.
     */
    private var isGaming = false
    /**
     * Zero means no prefill, so a real start price of 0 is never written into the input field.
     */
    private var startPrice = 0L
    private var selectedTimeIndex = 0 // 0 selects the min_3 option, 1 the min_10 option
    /**
     * Loaded in onCreateView; the highlight methods assign these, so they must be loaded before
     * either highlight method runs.
     */
    private var selectedBackground: Drawable? = null
    private var unselectedBackground: Drawable? = null
    private val logger: SLogger = SLoggerFactory.getLogger("RoomAuctionDialog")
    /**
     * Captured once when the view is created and used only to fill the owner uid and channel id in
     * statistics reports, with 0 when missing.
     */
    var roomInfo: RoomInfo2? = null
        private set

    companion object DialogLauncher {
        /**
         * The setters run before show because onViewCreated reads the values they store.
         */
        fun show(isGaming: Boolean, price: Long, selectTime: Int, activity: FragmentActivity) {
            RoomAuctionDialog().let {
                it.setGaming(isGaming)
                it.setStartPrice(price)
                it.setSelectedTimeIndex(selectTime)
                it.show(activity)
            }
        }
    }

    /**
     * Asks BaseDialog for wrap-content width and height so the dialog takes the size of its
     * layout.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.layout_dialog_room_auction, null)

        // These must load before onViewCreated, whose highlight calls would otherwise assign null
        // backgrounds.
        selectedBackground = resources.getDrawable(R.drawable.bg_hunhuanroom_mic_selected)
        unselectedBackground = resources.getDrawable(R.drawable.bg_common_hall_start_uncheck)

        viewModel = ViewModelHelper.getViewModel(activity, AuctionViewModel::class.java)
        // Reads the room only once here, so room changes while the dialog is open are not
        // reflected in later reports.
        ServiceLocator.get(ISmallRoomLogic::class.java).let {
            this.roomInfo = it.curRoomInfo
        }
        return root
    }

    override fun onStart() {
        super.onStart()
        // Back presses and outside touches no longer close the dialog; only the close icon or a
        // successful action dismisses it.
        isCancelable = false
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // No dimming, so the room behind stays fully visible.
        dialog?.window?.setDimAmount(0.0f)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(view) {
            if (isGaming) {
                view.findViewById<TextView>(R.id.start)?.visibility = View.GONE
                view.findViewById<Group>(R.id.gaming_component)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.big_title)?.text = "互动拍卖进行中…"
            } else {
                view.findViewById<TextView>(R.id.start)?.visibility = View.VISIBLE
                view.findViewById<Group>(R.id.gaming_component)?.visibility = View.GONE
                findViewById<TextView>(R.id.big_title)?.text = "互动拍卖"
            }

            if (startPrice != 0L) { // assign the default start price only when it is not 0
                view.findViewById<EditText>(R.id.input_price)?.setText("$startPrice")
            }
            // While the view model reports input locked, the price field is disabled and the two
            // time option handlers below ignore taps.
            if (viewModel.isInputLocked()) {
                view.findViewById<EditText>(R.id.input_price)?.setEnabled(false)
            }

            // Any index other than 0 or 1 leaves both time options unhighlighted, although
            // getSelectedTime still uses it as a list index.
            if (selectedTimeIndex == 0) {
                highlightMinThree()
            } else if (selectedTimeIndex == 1){
                highlightMinTen()
            }
            findViewById<ImageView>(R.id.close)?.setOnClickListener {
                dismiss()
            }
            // Labels use integer division, so a list of [180, 600] gives 3 and 10 minutes, while
            // 90 would show 1. With a single element, reading index 1 throws after min_3 is
            // updated; the error is caught and logged, and the layout's own min_10 text stays.
            try {
                val timeSets = ServiceLocator.get(IRoomAuctionApi::class.java).getTimeSets()
                if (timeSets.isNotEmpty()) {
                    findViewById<TextView>(R.id.min_3)?.let {
                        it.text = "${timeSets[0] / 60}分钟"
                    }
                    findViewById<TextView>(R.id.min_10)?.let {
                        it.text = "${timeSets[1] / 60}分钟"
                    }
                }
            } catch (e: Throwable) {
                logger.error("set time text", e)
            }
            findViewById<TextView>(R.id.min_3)?.setOnClickListener {
                if (!viewModel.isInputLocked()) {
                    selectedTimeIndex = 0 // min_3 selected
                    highlightMinThree()
                }
            }
            findViewById<TextView>(R.id.min_10)?.setOnClickListener {
                if (!viewModel.isInputLocked()) {
                    selectedTimeIndex = 1 // min_10 selected
                    highlightMinTen()
                }
            }
            findViewById<TextView>(R.id.start)?.setOnClickListener {
                // An empty field maps to -1, which falls into the toast branch; "0" gives 0 and is
                // accepted.
                val inputPrice =
                    if (findViewById<EditText>(R.id.input_price)?.text.isNullOrEmpty()) -1L else
                        findViewById<EditText>(R.id.input_price)?.text.toString().toLong()
                if (inputPrice >= 0) {
                    ServiceLocator.get(IRoomAuctionApi::class.java).startAuction(getSelectedTime(), inputPrice) { value ->
                        if (value) {
                            // The price is saved only after the server confirms the start, so a
                            // failed start leaves the stored price unchanged.
                            PrefLocator.get(XhRoomPref::class.java).setAuctionPrice(inputPrice)
                            dismiss()
                            ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
                        }
                    }
                } else {
                    ToastUtil.show("请输入大于等于0的价格")
                }
            }
            // Leaves the running auction; nothing is reported or dismissed unless the call reports
            // success.
            view.findViewById<TextView>(R.id.exit_game)?.setOnClickListener {
                viewModel.exitAuction {
                    if (it) {
                        CommonRoomStatics.getInstance().commonRoomReport.reportAuctionEndGame(roomInfo?.ownerInfo?.uid ?: 0, roomInfo?.channelIds?.channelId ?: 0, viewModel.getAuctionId())
                        dismiss()
                        ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
                    }
                }
            }
            view.findViewById<TextView>(R.id.finish_game)?.setOnClickListener {
                // State 1 finishes the running auction, state 2 either restarts it (if started by
                // this user) or exits, and any other or missing state makes the button do nothing.
                when (viewModel.auctionResult.auctionInfo?.state) {
                    1 -> {

                        viewModel.finishAuction {
                            if (it) {
                                CommonRoomStatics.getInstance().commonRoomReport.reportAuctionEnd(roomInfo?.ownerInfo?.uid ?: 0, roomInfo?.channelIds?.channelId ?: 0, viewModel.getAuctionId())

                                dismiss()
                                ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
                            }
                        }
                    }
                    2 -> {
                        if (viewModel.auctionResult.auctionInfo?.isStartedByMe == true) {
                            // A blank or non-numeric field is caught below and leaves the price at
                            // 0, unlike the start button, which shows a toast for empty input.
                            var inputPrice = 0L
                            try {
                                inputPrice = view.findViewById<EditText>(R.id.input_price)?.text.toString().toLong()
                            }catch (e: Exception) {}
                            // Restarting uses the currently selected duration from
                            // getSelectedTime, not the duration of the previous round.
                            ServiceLocator.get(IRoomAuctionApi::class.java).startAuction(getSelectedTime(), inputPrice) {
                                if (it) {
                                    CommonRoomStatics.getInstance().commonRoomReport.reportAuctionEnd(roomInfo?.ownerInfo?.uid ?: 0, roomInfo?.channelIds?.channelId ?: 0, viewModel.getAuctionId())
                                    dismiss()
                                    ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
                                }
                            }
                        }else{
                            viewModel.exitAuction {
                                if (it) {
                                    CommonRoomStatics.getInstance().commonRoomReport.reportAuctionEndGame(roomInfo?.ownerInfo?.uid ?: 0, roomInfo?.channelIds?.channelId ?: 0, viewModel.getAuctionId())
                                    ServiceLocator.callback(IRoomCallbacks.OnCloseToolMenu::class.java).onCloseToolMenu()
                                    dismiss()
                                }
                            }
                        }
                    }
                }
            }
            // Extra time is requested only while the state is 1, and each tap asks for 60 more
            // seconds.
            view.findViewById<TextView>(R.id.plus_time)?.setOnClickListener {
                if (viewModel.auctionResult.auctionInfo?.state == 1) {
                    viewModel.addTime(60L) {
                        if (it) {
                            // post runs the report and toast on the queue of the view's thread
                            // rather than directly in the callback.
                            view.findViewById<TextView>(R.id.plus_time)?.post {
                                CommonRoomStatics.getInstance().commonRoomReport.reportAuctionAddTime(roomInfo?.ownerInfo?.uid ?: 0, roomInfo?.channelIds?.channelId ?: 0, viewModel.getAuctionId())
                                ToastUtil.show("加时成功")
                            }
                        }
                    }
                }
            }
        }

    }

    fun setGaming(isGaming: Boolean) {
        this.isGaming = isGaming
    }

    fun setStartPrice(startPrice: Long) {
        this.startPrice = startPrice
    }

    /**
     * Returns the duration in seconds for selectedTimeIndex. An empty list or an out-of-range
     * index falls back to 180; for example, index 1 with [180] throws, is logged, and returns 180.
     */
    fun getSelectedTime(): Long {
        val timeSets = ServiceLocator.get(IRoomAuctionApi::class.java).getTimeSets()
        try {
            if (timeSets.isNotEmpty()) {
                return timeSets[selectedTimeIndex]
            }
        }catch (e:Throwable){
            logger.error("getSelectedTime",e)
        }

        return 180L
    }

    fun setSelectedTimeIndex(index: Int) {
        this.selectedTimeIndex = index
    }

    /**
     * Marks min_3 as chosen and resets min_10, so exactly one option looks selected; with no view
     * attached the calls do nothing.
     */
    fun highlightMinThree() {
        view?.findViewById<TextView>(R.id.min_3)?.background = selectedBackground
        view?.findViewById<TextView>(R.id.min_3)?.setTextColor(Color.parseColor("#8966FF"))
        view?.findViewById<TextView>(R.id.min_10)?.background = unselectedBackground
        view?.findViewById<TextView>(R.id.min_10)?.setTextColor(Color.parseColor("#131313"))

    }

    /**
     * Mirror of highlightMinThree with the two options swapped.
     */
    fun highlightMinTen() {
        view?.findViewById<TextView>(R.id.min_10)?.background = selectedBackground
        view?.findViewById<TextView>(R.id.min_10)?.setTextColor(Color.parseColor("#8966FF"))
        view?.findViewById<TextView>(R.id.min_3)?.background = unselectedBackground
        view?.findViewById<TextView>(R.id.min_3)?.setTextColor(Color.parseColor("#131313"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
