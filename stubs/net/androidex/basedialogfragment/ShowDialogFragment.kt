// Stand-in for the basedialogfragment library's showDialogFragment: makes the dialog of the given class and shows it under tag.
package net.androidex.basedialogfragment

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import org.parceler.Parcels

fun showDialogFragment(activity: FragmentActivity, manager: FragmentManager, clazz: Class<out DialogFragment>,
                       tag: String, args: Bundle?, param: DialogParam?) {
    if (activity.isFinishing) return
    val dialog = clazz.getDeclaredConstructor().newInstance()
    val bundle = args ?: Bundle()
    if (param != null) bundle.putParcelable(BaseDialogFragment.PARAM, Parcels.wrap(param))
    dialog.arguments = bundle
    dialog.show(manager, tag)
}
