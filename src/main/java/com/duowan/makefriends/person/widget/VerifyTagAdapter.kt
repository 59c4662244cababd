/*
 * Builds one image view per verification tag in the flow layout; each tag pairs an image source
 * with a type. The views are created in the header's context, while all sizes come from the
 * application context's resources. The image is loaded through the header activity's image loader.
 */
package com.duowan.makefriends.person.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.core.image.ImageLoader
import app.base.kit.core.model.Pair2
import app.context.AppContextHolder
import com.duowan.makefriends.framework.ui.label.FlowLayout
import com.duowan.makefriends.framework.ui.label.LabelAdapter
import com.duowan.xunyou.R
import base.log.Logger

class VerifyTagAdapter(
    private val section: AvatarFrameSection,
    list: MutableList<Pair2<String, Int>>
) : LabelAdapter<Pair2<String, Int>>(list) {

    /**
     * Every call logs the position and the tag under the "ttt" tag.
     */
    override fun getView(parent: FlowLayout, position: Int, t: Pair2<String, Int>?): View {
        Logger.info("ttt", "getView position:$position t:$t")

        val imageView = ImageView(section.parent.parent.header.context)
        // A null tag has a null second, so it takes the wider else branch; type 2 uses px39dp
        // instead of px56dp.
        if (t?.second == 2) { //类型2使用较窄的图片
            val mlp =
                ViewGroup.MarginLayoutParams(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px39dp),
                    AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px16dp))
            // Both branches share the px16dp height and a px4dp right margin, so only the width
            // differs.
            mlp.setMargins(0, 0, AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px4dp), 0)
            imageView.layoutParams = mlp
        } else {
            val mlp =
                ViewGroup.MarginLayoutParams(AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px56dp),
                    AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px16dp))
            mlp.setMargins(0, 0, AppContextHolder.getContext().resources.getDimensionPixelSize(R.dimen.px4dp), 0)
            imageView.layoutParams = mlp
        }


        // For a null tag, a null source is passed to the loader.
        ImageLoader.with(section.parent.parent.header.activity).load(t?.first).into(imageView)
        return imageView
    }
}
