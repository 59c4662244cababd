package com.duowan.makefriends.person.widget

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import app.base.kit.core.model.Pair2
import com.duowan.makefriends.framework.ui.label.LabelFlowLayout
import com.duowan.makefriends.person.PersonInfoActivity
import com.duowan.xunyou.R
import logging.factory.SLoggerFactory
import net.slog.SLogger

/**
 * The top of the profile screen (R.layout.person_info_header): the animated avatar and the
 * certification tags, each (icon url, type) in [tags], shown by [verifyAdapter].
 */
class PersonInfoHeaderView(val parent: PersonInfoActivity, root: View) {
    val mLog: SLogger = SLoggerFactory.getLogger("PersonInfoHeaderView")
    val activity: FragmentActivity get() = parent
    val context: Context get() = parent
    val gifImageView: ImageView? = root.findViewById(R.id.person_info_gif_avatar)
    val verifyList: LabelFlowLayout? = root.findViewById(R.id.person_info_verify_list)
    val ageLayout: View? = root.findViewById(R.id.person_info_age_layout)
    val tags: MutableList<Pair2<String, Int>> = ArrayList()
    lateinit var verifyAdapter: VerifyTagAdapter
}
