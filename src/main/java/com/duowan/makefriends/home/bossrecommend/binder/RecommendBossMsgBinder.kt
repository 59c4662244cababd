package com.duowan.makefriends.home.bossrecommend.binder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import lib.core.data.PayloadBuilder
import app.util.RecommendBossMsg
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.file.storage.TimeFormatter
import com.duowan.makefriends.common.httputil.HttpProvider
import com.duowan.makefriends.common.provider.home.api.IBossRecommendApi
import com.duowan.makefriends.common.provider.settings.IUriGo
import com.duowan.makefriends.common.provider.web.IWeb
import com.duowan.makefriends.home.imsession.SessionListDelViewModel
import com.duowan.makefriends.home.statis.HomeStatis
import com.duowan.makefriends.home.widget.SessionUnreadRedPointView
import com.duowan.xunyou.R
import net.fennerel.lib.ItemViewBinder
import net.fennerel.lib.ItemViewHolder
import net.fennerel.lib.PayloadKey

class RecommendBossMsgBinder(val viewModel: SessionListDelViewModel?) : ItemViewBinder<RecommendBossMsg, RecommendBossMsgBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : ItemViewHolder<RecommendBossMsg>(itemView) {
        val redPointView: SessionUnreadRedPointView = itemView.findViewById(R.id.red_point_boss_recommend)
        val timestampView: TextView = itemView.findViewById(R.id.tv_boss_recommend_timestamp)
        var iconView: ImageView = itemView.findViewById(R.id.iv_boss_recommend_icon)
        var titleView: TextView? = itemView.findViewById(R.id.tv_boss_recommend_title)
        var subTitleView: TextView? = itemView.findViewById(R.id.tv_boss_recommend_sub_title)
        var configObserved = false

        init {
            val iconAssistView = itemView.findViewById<ImageView>(R.id.iv_xunhuan_assist_v)
        }
    }

    override fun canHandle(anyData: Any): Boolean {
        // Exact class comparison, so subclasses of RecommendBossMsg are not claimed by this
        // binder.
        return anyData::class == RecommendBossMsg::class
    }

    override fun getPayloadItem(): PayloadBuilder<RecommendBossMsg>? {
        return PayloadBuilder<RecommendBossMsg> {
            bind("count") { it.count }
            bind("timestamp") { it.timestamp }
        }
    }

    /**
     * The list has one such row; a new count or timestamp is a change of its contents, bound
     * through the payload keys.
     */
    override fun areItemsTheSame(oldItem: RecommendBossMsg, newItem: RecommendBossMsg): Boolean {
        return true
    }
    override fun areContentsTheSame(oldItem: RecommendBossMsg, newItem: RecommendBossMsg): Boolean {
        return oldItem.count == newItem.count && oldItem.timestamp == newItem.timestamp
    }



    private fun updateCount(holder: ViewHolder,count: Int){
        holder.redPointView.count = count
        // A zero or negative count hides the red point.
        holder.redPointView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    private fun updateTimestamp(holder: ViewHolder,timestamp:Long){
        // The formatter receives timestamp / 1000, e.g. 90_000 becomes 90. The text is set even
        // when the view is then hidden for a zero or negative timestamp.
        holder.timestampView.text = TimeFormatter.format(timestamp/ 1000)
        holder.timestampView.visibility = if (timestamp > 0L) View.VISIBLE else View.GONE
    }



    override fun bind(holder: ViewHolder, data: RecommendBossMsg, position: Int) {
        updateCount(holder,data.count)
        updateTimestamp(holder,data.timestamp)
        val context = getAdapter().getActivity()

        // Falls back to the activity as lifecycle owner when the adapter supplies none. Title and
        // subtitle are cleared when the configuration is null.
        if (!holder.configObserved) {
            holder.configObserved = true
            ServiceLocator.get<IBossRecommendApi>(IBossRecommendApi::class.java).getLiveBossConfiguration().observe(getAdapter().getLifecycleOwner() ?: context, Observer { configuration->
                ImageLoader.with(holder.iconView).loadPortrait(configuration?.portraitUrl)
                    .placeholder(R.drawable.lfl_user_default_n)
                    .into(holder.iconView)
                holder.titleView?.text = configuration?.title
                holder.subTitleView?.text = configuration?.subTitle
            })
        }
        holder.itemView.setOnClickListener {
            // Taps do nothing in delete mode. A null viewModel counts as not in delete mode.
            if (viewModel?.isDelMode == true) return@setOnClickListener
            HomeStatis.getInstance().getHomeReport().reportPayRecomendClickp(1)
            ServiceLocator.get<IBossRecommendApi>(IBossRecommendApi::class.java).markBossRecommendRead()
            // Uses the last cached configuration. If there is none yet, or it has no uri, the
            // fixed web list page opens instead.
            val configuration = ServiceLocator.get<IBossRecommendApi>(IBossRecommendApi::class.java).getLiveBossConfiguration().value
            val uri = configuration?.uri
            if (uri != null) {
                // A uri ending in an empty vendor parameter gets the vendor value appended
                if (uri.endsWith("vendor=")){
                    // For example, "...?vendor=" becomes "...?vendor=1".
                    ServiceLocator.get<IUriGo>(IUriGo::class.java).uriGo(uri+"1",context)
                }else{
                    ServiceLocator.get<IUriGo>(IUriGo::class.java).uriGo(uri,context)
                }
            } else {
                ServiceLocator.get<IWeb>(IWeb::class.java).navigateWeb(context, HttpProvider.getWebBaseUrl() + "/xh-app-pages/laobanList/index.html?vendor=1")
            }
        }
        // Long presses are consumed with no action.
        holder.itemView.setOnLongClickListener { true }
    }

    override fun bindPayload(holder: ViewHolder, data: RecommendBossMsg, position: Int, payload: PayloadKey): Boolean {
        return payload.run {
            // Payload updates refresh only count and timestamp. Icon and titles come from the
            // observer instead.
            on("count") { updateCount(holder,data.count) }
            on("timestamp") { updateTimestamp(holder,data.timestamp) }
        }
    }

    override fun createViewHolder(parent: ViewGroup): ItemViewHolder<out RecommendBossMsg> {
        val view = parent.inflate(R.layout.hp_widget_item_recommend_boss_session)
        return ViewHolder(view)
    }
}
