/*
 * Binds a list item that shows up to three circular avatars for the item's user ids, a
 * remaining-count label, intro and button text, and opens the today-fate flow on click. Each bind
 * first detaches the LiveData observers left by the previous bind of the same holder, hides all
 * avatars, then shows the needed ones and registers one observer per user id through observeUser.
 * observeUser records each LiveData/observer pair on the holder so the next bind can undo it.
 * Avatars load later, when user info is emitted. The view holder finds its views once and, on its
 * first global layout, updates a shared draw-state LiveData.
 */
package com.duowan.makefriends.home.imsession.holder

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.core.service.ServiceLocator
import app.base.kit.core.draw.DrawState
import app.core.image.ImageLoader
import app.feedback.loadCirclePortrait
import app.base.kit.feedback.recommend.fate.card.model.FateRecommendEntrance
import lib.base.core.ui.view.style.ButtonStyler
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.home.recommendcard.api.IFakeRecommendEntrance
import com.duowan.makefriends.common.provider.todayfate.ITodayFatePlay
import app.context.AppContextHolder
import com.duowan.makefriends.framework.kt.findActivity
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import base.log.Logger

class FateRecommendEntranceCardHolder : ItemViewBinder<FateRecommendEntrance, FateRecommendEntranceCardHolder.ViewHolder>() {

    override fun bind(holder: ViewHolder, data: FateRecommendEntrance, position: Int) {
        val context = holder.itemView
        // Removing the previous bind's observers stops a recycled holder from getting late
        // user-info emissions for an earlier item, which would otherwise paint another item's
        // avatar into these views.
        holder.userObservers.forEach { it.first.removeObserver(it.second) }
        holder.userObservers.clear()
        // If the item view cannot reach an activity, the rest of the bind is skipped and the views
        // keep their earlier content.
        val activity = context.findActivity() ?: return
        // The fragment may be null, so each observer below falls back to the activity as its
        // lifecycle owner.
        val fragment = getAdapter().getFragment()

        // The three avatar views get identical styling, and it is applied again on every bind
        // rather than once in the ViewHolder constructor.
        holder.head1?.let {
            ButtonStyler.applyStyle(
                it,
                AppContextHolder.getContext().resources.getDimension(R.dimen.`px2dp`),
                0x2EFFFFFF,
                true
            )
        }
        holder.head2?.let {
            ButtonStyler.applyStyle(
                it,
                AppContextHolder.getContext().resources.getDimension(R.dimen.`px2dp`),
                0x2EFFFFFF,
                true
            )
        }
        holder.head3?.let {
            ButtonStyler.applyStyle(
                it,
                AppContextHolder.getContext().resources.getDimension(R.dimen.`px2dp`),
                0x2EFFFFFF,
                true
            )
        }

        // Hiding all three first means a holder reused from an item with more ids keeps no stale
        // avatars; the cases below show only the slots they need. When userIds is null the run
        // block is skipped and all stay hidden.
        holder.head1?.setVisibility(View.GONE)
        holder.head2?.setVisibility(View.GONE)
        holder.head3?.setVisibility(View.GONE)

        data.userIds?.run {
            // An empty list keeps all three avatars hidden and registers no observers.
            if (isNullOrEmpty()) {
                holder.head1?.setVisibility(View.GONE)
                holder.head2?.setVisibility(View.GONE)
                holder.head3?.setVisibility(View.GONE)
            }else {
                when {
                    // A single id is drawn into head1 only.
                    size == 1 -> {
                        holder.head3?.setVisibility(View.GONE)
                        holder.head2?.setVisibility(View.GONE)
                        holder.head1?.setVisibility(View.VISIBLE)
                        // The observer is tied to the fragment's lifecycle, or to the activity's
                        // when the adapter has no fragment. Every bind first removes the
                        // observers registered by the previous bind of this holder.
                        observeUser(holder, fragment ?: activity, ServiceLocator.get(IPersonal::class.java)
                            .getUserInfoLD(this[0]), object : Observer<UserInfo> {
                                @SuppressLint("CheckResult")
                                override fun onChanged(t: UserInfo?) {
                                    // A null emission is ignored, so the avatar keeps whatever it
                                    // showed before.
                                    t ?: return
                                    ImageLoader.with(activity)
                                        .loadCirclePortrait(t)
                                        .into(holder.head1)
                                }

                            })
                    }

                    // With two ids the slots fill in reverse: the first id goes to head2 and the
                    // second to head1.
                    size == 2 -> {
                        holder.head3?.setVisibility(View.GONE)
                        holder.head2?.setVisibility(View.VISIBLE)
                        holder.head1?.setVisibility(View.VISIBLE)
                        observeUser(holder, fragment ?: activity, ServiceLocator.get(IPersonal::class.java)
                            .getUserInfoLD(this[0]), object : Observer<UserInfo> {
                                @SuppressLint("CheckResult")
                                override fun onChanged(t: UserInfo?) {
                                    t ?: return
                                    ImageLoader.with(activity)
                                        .loadCirclePortrait(t).into(holder.head2)
                                }

                            })
                        observeUser(holder, fragment ?: activity, ServiceLocator.get(IPersonal::class.java)
                            .getUserInfoLD(this[1]), object : Observer<UserInfo> {
                                @SuppressLint("CheckResult")
                                override fun onChanged(t: UserInfo?) {
                                    t ?: return
                                    ImageLoader.with(activity)
                                        .loadCirclePortrait(t).into(holder.head1)
                                }

                            })
                    }

                    else -> {
                        // Three or more ids show all three slots. The index picks the slot in
                        // reverse order: for ids [a, b, c, d], a goes to head3, b to head2 and c
                        // to head1, while d's observer is registered but matches no branch and
                        // draws nothing.
                        holder.head3?.setVisibility(View.VISIBLE)
                        holder.head2?.setVisibility(View.VISIBLE)
                        holder.head1?.setVisibility(View.VISIBLE)
                        forEachIndexed { i, v ->
                            observeUser(holder, fragment ?: activity, ServiceLocator.get(IPersonal::class.java)
                                .getUserInfoLD(v), object : Observer<UserInfo> {
                                    @SuppressLint("CheckResult")
                                    override fun onChanged(t: UserInfo?) {
                                        t ?: return

                                        when (i) {
                                            0 -> {
                                                ImageLoader.with(activity)
                                                    .loadCirclePortrait(t)
                                                    .into(holder.head3)
                                            }
                                            1 -> {

                                                ImageLoader.with(activity)
                                                    .loadCirclePortrait(t)
                                                    .into(holder.head2)
                                            }
                                            2 -> {
                                                ImageLoader.with(activity)
                                                    .loadCirclePortrait(t)
                                                    .into(holder.head1)
                                            }
                                        }
                                    }
                                })
                        }
                    }
                }
            }
        }
        // A positive count shows the label built from it, so remainCount 3 gives "剩3次"; zero or a
        // negative count hides the label.
        if (data.remainCount > 0){
            holder.count?.setVisibility(View.VISIBLE)
            holder.count?.text = "剩" + data.remainCount + "次"
        }else {
            holder.count?.setVisibility(View.GONE)
        }
        holder.intro?.text = data.introText
        holder.goChat?.text = data.buttonText
        // Setting the listener on each bind replaces the earlier one, so the click always uses the
        // activity found in the latest bind.
        holder.bk?.setOnClickListener{
            ServiceLocator.get(ITodayFatePlay::class.java).showLocationOrTodayFate(activity)
        }
    }

    /**
     * Registering on the LiveData and recording the pair must go together: bind can only detach
     * observers that were added to userObservers. The owner's lifecycle also limits delivery to
     * when it is active.
     */
    private fun observeUser(holder: ViewHolder, owner: LifecycleOwner, liveData: LiveData<UserInfo>, observer: Observer<UserInfo>) {
        liveData.observe(owner, observer)
        holder.userObservers.add(liveData to observer)
    }

    /**
     * The check needs the exact class, so a subclass of FateRecommendEntrance is not handled by
     * this binder.
     */
    override fun canHandle(anyData: Any): Boolean {
        return anyData.javaClass.equals(FateRecommendEntrance::class.java)
    }

    /**
     * Any two entrances count as the same item, so a change between them is treated as a content
     * change and decided by areContentsTheSame.
     */
    override fun areItemsTheSame(oldItem: FateRecommendEntrance, newItem: FateRecommendEntrance): Boolean {
        return true
    }

    /**
     * userIds is compared too, so a change in the ids alone triggers a rebind.
     */
    override fun areContentsTheSame(oldItem: FateRecommendEntrance, newItem: FateRecommendEntrance): Boolean {
        // status is compared even though bind never reads it, so a change in status alone still
        // triggers a rebind that shows the same content.
        return oldItem.userIds == newItem.userIds &&
                oldItem.buttonText == newItem.buttonText &&
                oldItem.introText == newItem.introText &&
                oldItem.remainCount == newItem.remainCount &&
                oldItem.status == newItem.status
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<FateRecommendEntrance> {
        return ViewHolder(parent.inflate(R.layout.`home_remcard_recommend_card`))
    }

    /**
     * userObservers belongs to the holder. observeUser fills it during a bind, and the next bind
     * empties it after removing each observer from its LiveData.
     */
    class ViewHolder : ItemViewHolder<FateRecommendEntrance> {
        /**
         * The view fields are nullable, and bind uses each one null-safely, so a layout without
         * one of these ids skips that view instead of failing.
         */
        val head1: ImageView?
        val head2: ImageView?
        val head3: ImageView?
        val count: TextView?
        val intro: TextView?
        val goChat: TextView?
        val bk: View?
        val userObservers = mutableListOf<Pair<LiveData<UserInfo>, Observer<UserInfo>>>()

        constructor(itemView: View) : super(itemView) {
            head1 = itemView.findViewById<ImageView>(R.id.rem_card_head_1)
            head2 = itemView.findViewById<ImageView>(R.id.rem_card_head_2)
            head3 = itemView.findViewById<ImageView>(R.id.rem_card_head_3)
            val title = itemView.findViewById<TextView>(R.id.rem_card_title)
            count = itemView.findViewById<TextView>(R.id.rem_card_count)
            intro = itemView.findViewById<TextView>(R.id.rem_card_intro)
            goChat = itemView.findViewById<TextView>(R.id.rem_card_go_chat)
            bk = itemView.findViewById<View>(R.id.rem_card_bk)
            // The listener removes itself on its first callback, so the draw-state update runs
            // once per created holder, at its first layout.
            itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    Logger.info("FateRecommendEntranceImpl", "onGlobalLayout 2")
                    val liveDrawStateLiveData = ServiceLocator.get(IFakeRecommendEntrance::class.java).getLiveDataItemUIDraw()
                    val state = liveDrawStateLiveData.value
                    // With no state yet, a new DrawState is posted with only second set to true.
                    // Otherwise first is set on the existing object, which changes it in place for
                    // anyone holding it, and the same object is posted again so observers are
                    // notified. postValue delivers on the main thread later, not at once.
                    if (state == null) {
                        liveDrawStateLiveData.postValue(DrawState(first = false, second = true, third = false))
                    } else {
                        state.first = true
                        liveDrawStateLiveData.postValue(state)
                    }
                }
            })
        }
    }

}
