/*
 * Declares a class whose empty body gives it nothing beyond the members every Kotlin class
 * inherits from Any.
 */
package app.ui.core.widget

class CoreWidgetMarker {

}
