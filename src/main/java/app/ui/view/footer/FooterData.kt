/*
 * Holds one mutable integer height that defaults to zero, and the data class generates equals,
 * hashCode, toString and copy from it, so changing height changes both equality and hash.
 */
package app.ui.view.footer

data class FooterData(
    /** footer的高度 */
    @Suppress("MemberVisibilityCanBePrivate")
    var height: Int = 0
) {

}
