/*
 * Renders one row of a role-play grade list, where the viewer can pay diamonds to raise or lower
 * another user's grade. bind fills the row from a RolePlayGradeItem and wires the up and down
 * icons. Each click rejects self-targeting and grade limits, picks the cost by the viewer's room
 * role, checks the diamond balance, then calls IRolePlayApi and asks the view model to refresh.
 * The row's displayed costs and the charged costs both come from getUpgradeCost and
 * getDowngradeCost, so they agree. Every click also reports a selection statistic when the current
 * room and its owner uid are known.
 */
package com.duowan.makefriends.room.roleplay.binder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.file.storage.ToastUtil
import app.file.storage.ValueUtils
import app.base.core.framework.viewmodel.ViewModelHelper
import app.feedback.loadCirclePortrait
import app.core.shared.roleplay.grade.item.RolePlayGradeItem
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.gift.IGiftProtoApi
import com.duowan.makefriends.common.provider.gift.SendGift
import com.duowan.makefriends.common.provider.login.api.ILogin
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic
import com.duowan.makefriends.room.roleplay.RolePlayGradeChangeViewModel
import com.duowan.makefriends.room.roleplay.provider.IRolePlayApi
import com.duowan.makefriends.statistics.CommonRoomStatics
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder

/**
 * Only RolePlayGradeItem passes canHandle, and createViewHolder inflates the row layout into a
 * ViewHolder.
 */
class RolePlayGradeChangeBinder : ItemViewBinder<RolePlayGradeItem, RolePlayGradeChangeBinder.ViewHolder>() {

    /**
     * This is the largest cost shown as plain digits; formatDiamond hands anything above it to
     * ValueUtils.getValueB0_0.
     */
    val maxDisplayValue = 999999

    // Seat index icons, picked by the item's icon index
    val gradeIconResIds = arrayOf(
        2131232387,
        2131232388,
        2131232389,
        2131232390,
        2131232391,
        2131232392,
        2131232393
    )

    /**
     * It is looked up from the adapter's fragment on every access, so the fragment must be
     * non-null or the !! throws.
     */
    val viewModel: RolePlayGradeChangeViewModel
        get() = ViewModelHelper.getViewModel(getAdapter().getFragment()!!, RolePlayGradeChangeViewModel::class.java)

    /**
     * Room owners and managers are charged the privileged cost and everyone else the normal cost;
     * the role is re-queried on each call.
     */
    fun getDowngradeCost(item: RolePlayGradeItem): Long {
        return if (isRoomOwnerOrManager()) {
            item.info.privilegedDowngradeCost
        } else {
            item.info.normalDowngradeCost
        }
    }

    fun getUpgradeCost(item: RolePlayGradeItem): Long {
        return if (isRoomOwnerOrManager()) {
            item.info.privilegedUpgradeCost
        } else {
            item.info.normalUpgradeCost
        }
    }

    /**
     * The check compares against the current diamondAmount with a strict greater-than, so a cost
     * of 100 against a balance of 100 passes while 101 fails. On failure it also fires the
     * entrance request and the SendGift no-balance callback before returning false.
     */
    fun hasEnoughDiamond(cost: Long): Boolean {
        return if (cost > ServiceLocator.get(IGiftProtoApi::class.java).diamondAmount) {
            ServiceLocator.get(IAppProvider::class.java).entranceRequest("35")
            ServiceLocator.callback(SendGift::class.java).onNoEnoughBalance()
            false
        } else {
            true
        }
    }

    override fun canHandle(item: Any): Boolean {
        return item is RolePlayGradeItem
    }

    public override fun createViewHolder(parent: ViewGroup): ViewHolder {
        return ViewHolder(inflate(parent, 2131559145))
    }

    public override fun bind(holder: ViewHolder, item: RolePlayGradeItem, position: Int) {
        bindUser(item.userInfo, holder)

        // getOrNull keeps an index outside the seven entries from throwing; such rows leave the
        // seat image as it was.
        gradeIconResIds.getOrNull(item.iconIndex)?.let { iconResId ->
            holder.gradeChangeSeatIndex.setImageResource(iconResId)
        }

        ImageLoader.with(getAdapter().getFragment()!!).load(item.info.avatarUrl).into(holder.avatarFrame)
        holder.levelName.text = item.info.levelName
        bindDiamonds(item, holder)

        setGradeDownVisible(item.isGradeDownVisible, holder)

        holder.userGradeUp.setOnClickListener {
            // Self-targeting is checked before the grade limit, so a user at the top grade who
            // clicks their own row sees the self toast.
            when {
                item.uid.isSelfUid() -> ToastUtil.show("不可升级自己的角色")
                item.isMaxGrade -> ToastUtil.show("该用户等级已达上限")
                else -> {
                    val cost = getUpgradeCost(item)
                    // The request carries the next level and the same cost the row displays.
                    if (hasEnoughDiamond(cost)) {
                        ServiceLocator.get(IRolePlayApi::class.java).upgradeUser(
                            item.roomId,
                            item.uid,
                            item.info.level + 1,
                            cost
                        )
                    }
                    // Refresh runs whether or not the balance check passed.
                    viewModel.refresh()
                }
            }
            // Reporting sits outside the when, so it runs on every click, including the toast
            // branches.
            ServiceLocator.get(ISmallRoomLogic::class.java).curRoomInfo?.let {
                it.ownerInfo?.uid?.let { ownerUid ->
                    CommonRoomStatics.getInstance().getCommonRoomReport().reportSelectUp(ownerUid, it.roomBase.id, item.roomId, item.uid)
                }
            }
        }

        holder.userGradeDown.setOnClickListener {
            when {
                item.uid.isSelfUid() -> ToastUtil.show("不可降级自己的角色")
                // This mirrors the upgrade path, using isMinGrade, the downgrade cost and level -
                // 1 as the target.
                item.isMinGrade -> ToastUtil.show("该用户等级已达下限")
                else -> {
                    val cost = getDowngradeCost(item)
                    if (hasEnoughDiamond(cost)) {
                        ServiceLocator.get(IRolePlayApi::class.java).downgradeUser(
                            item.roomId,
                            item.uid,
                            item.info.level - 1,
                            cost
                        )
                    }
                    viewModel.refresh()
                }
            }
            ServiceLocator.get(ISmallRoomLogic::class.java).curRoomInfo?.let {
                it.ownerInfo?.uid?.let { ownerUid ->
                    CommonRoomStatics.getInstance().getCommonRoomReport().reportSelectDown(ownerUid, it.roomBase.id, item.roomId, item.uid)
                }
            }
        }
    }

    fun bindUser(info: UserInfo?, holder: ViewHolder) {
        ImageLoader.with(getAdapter().getFragment()!!).loadCirclePortrait(info).into(holder.avatar)
        // A null user shows the placeholder name, while the portrait loader receives the null
        // info.
        holder.userName.text = "${info?.nickname ?: "Loading..."}"
    }

    /**
     * True if the viewer owns the room or is a manager, checked through two separate services.
     */
    fun isRoomOwnerOrManager(): Boolean {
        return ServiceLocator.get(ISmallRoomLogic::class.java).isRoomOwner()
            || ServiceLocator.get(IRoomRoleApi::class.java).isRoomManager()
    }

    fun formatDiamond(value: Long): String {
        return if (value <= maxDisplayValue) {
            value.toString()
        } else {
            ValueUtils.getValueB0_0(value)
        }
    }

    /**
     * Extension on the uid so the click handlers can compare an item's uid with the logged-in uid.
     */
    fun Long.isSelfUid(): Boolean {
        return ServiceLocator.get(ILogin::class.java).myUid == this
    }

    /**
     * Example: an upgrade cost of 1200 shows "1200 钻", while 2000000 goes through formatDiamond's
     * large-value path.
     */
    fun bindDiamonds(item: RolePlayGradeItem, holder: ViewHolder) {
        val upCost = getUpgradeCost(item)
        holder.userGradeUpDiamond.text = "${formatDiamond(upCost)} 钻"
        val downCost = getDowngradeCost(item)
        holder.userGradeDownDiamond.text = "${formatDiamond(downCost)} 钻"
    }

    /**
     * Setting the group to GONE hides every view in the down group together.
     */
    fun setGradeDownVisible(isVisible: Boolean, holder: ViewHolder) {
        holder.userGradeDownGroup.visibility = if (isVisible) View.VISIBLE else View.GONE
        (holder.userName.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // The name's right edge is tied to the down icon while it shows and to the up icon
            // when it is hidden.
            rightToLeft = if (isVisible) R.id.iv_user_grade_down else R.id.iv_user_grade_up
        }
    }

    /**
     * Every row view is looked up once at construction, so bind only sets content.
     */
    class ViewHolder(itemView: View) : ItemViewHolder<RolePlayGradeItem>(itemView) {
        val gradeChangeSeatIndex: ImageView = itemView.findViewById(R.id.iv_grade_change_seat_index)
        val avatar: ImageView = itemView.findViewById(R.id.iv_user_avatar)
        val avatarFrame: ImageView = itemView.findViewById(R.id.iv_user_avatar_frame)
        val userName: TextView = itemView.findViewById(R.id.tv_user_name)
        val levelName: TextView = itemView.findViewById(R.id.tv_level_name)
        val userGradeUp: ImageView = itemView.findViewById(R.id.iv_user_grade_up)
        val userGradeUpDiamond: TextView = itemView.findViewById(R.id.tv_user_grade_up)
        val userGradeDown: ImageView = itemView.findViewById(R.id.iv_user_grade_down)
        val userGradeDownDiamond: TextView = itemView.findViewById(R.id.tv_user_grade_down)
        val userGradeDownGroup: Group = itemView.findViewById(R.id.group_user_grade_down)
    }
}
