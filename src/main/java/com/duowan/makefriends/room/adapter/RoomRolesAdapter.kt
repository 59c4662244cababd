/*
 * Lists the holders of a role with a remove control per row that asks the role API to take that
 * role from that user. setData replaces the whole list and redraws every row. setEditMode only
 * stores the flag, so a row shows or hides its control when it is next bound.
 */
package com.duowan.makefriends.room.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.service.ServiceLocator
import com.duowan.makefriends.common.prersonaldata.IPersonal
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi
import com.duowan.makefriends.room.roomrole.RoomManagerViewModel
import com.duowan.xunyou.R

/** The holders of one room role; in edit mode each row offers to take the role away. */
class RoomRolesAdapter(private val context: Context) : RecyclerView.Adapter<RoomRolesAdapter.Holder>() {
    /**
     * Starts empty, so the list has no rows until setData is called.
     */
    private var items: List<RoomManagerViewModel.ManagerItem> = emptyList()
    private var editMode = false

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.room_role_name)
        val remove: View = itemView.findViewById(R.id.room_role_remove)
    }

    fun setData(data: List<RoomManagerViewModel.ManagerItem>) {
        items = data
        notifyDataSetChanged()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_room_role_roomsb, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A user with no cached info is shown by their uid as text, e.g. 1001 shows "1001".
        holder.name.text = ServiceLocator.get(IPersonal::class.java).getUserInfoCache(item.uid)?.nickname ?: item.uid.toString()
        // Edit mode is read at bind time.
        holder.remove.visibility = if (editMode) View.VISIBLE else View.GONE
        // The listener captures this row's item, so a tap removes that item's role from that uid.
        // The list itself is not changed here.
        holder.remove.setOnClickListener { ServiceLocator.get(IRoomRoleApi::class.java).removeRole(item.role, item.uid) }
    }

    override fun getItemCount() = items.size
}
