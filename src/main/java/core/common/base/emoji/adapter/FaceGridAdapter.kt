/*
 * Fills an emoji grid page with one cell per SmileFace, inflated from the layout id the caller
 * passes. That layout must contain an ImageView with id iv_emoji_face.
 */
package core.common.base.emoji.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import com.duowan.makefriends.framework.util.SmileFace
import com.duowan.xunyou.R

/** One page of the emoji grid: each cell shows its face's picture. */
class FaceGridAdapter(private val context: Context, private val faces: List<SmileFace>, private val layoutId: Int) :
    BaseAdapter() {
    override fun getCount(): Int = faces.size

    override fun getItem(position: Int): SmileFace = faces[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled cell is reused. A new one is inflated against parent for its layout params
        // but is not attached to it.
        val view = convertView ?: LayoutInflater.from(context).inflate(layoutId, parent, false)
        view.findViewById<ImageView>(R.id.iv_emoji_face).setImageResource(faces[position].drawableId)
        return view
    }
}
