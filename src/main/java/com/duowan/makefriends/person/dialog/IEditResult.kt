package com.duowan.makefriends.person.dialog

/** What the profile edit dialogs hand back to the screen that opened them; type is the dialog's tag. */
interface IEditResult {
    fun onEditDone(type: String, text: String, syncMoment: Boolean)

    fun onSelectDone(type: String, selectList: List<String>)
}
