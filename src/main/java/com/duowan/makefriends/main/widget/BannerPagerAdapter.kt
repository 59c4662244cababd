/*
 * Supplies the banner pager with one center-cropped ImageView per banner and loads each image from
 * its URL. Tapping an image sends the banner's uri to IUriGo, but only when the uri is non-empty.
 */
package com.duowan.makefriends.main.widget

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.provider.settings.IUriGo
import com.duowan.makefriends.main.data.BannerData

/** The home banners, one page each; a tap opens the banner's uri. */
class BannerPagerAdapter : PagerAdapter() {
    private var banners: List<BannerData.Banner> = emptyList()

    /**
     * A null list is stored as empty. This does not notify the pager, so the new list shows only
     * after a data-set change is signalled.
     */
    fun setBanners(list: List<BannerData.Banner>?) {
        banners = list.orEmpty()
    }

    override fun getCount() = banners.size

    /**
     * POSITION_NONE makes the pager rebuild every page on each data-set change, so replaced
     * banners do not keep stale views.
     */
    override fun getItemPosition(obj: Any) = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val banner = banners[position]
        val image = ImageView(container.context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.with(container.context).load(banner.imageUrl).into(image)
        image.setOnClickListener { v -> banner.uri?.takeIf { it.isNotEmpty() }?.let { ServiceLocator.get(IUriGo::class.java).uriGo(it, v.context) } }
        container.addView(image, 0)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
}
