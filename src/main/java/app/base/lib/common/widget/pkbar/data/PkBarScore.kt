package app.base.lib.common.widget.pkbar.data

/** The two sides' scores a PK bar shows. */
data class PkBarScore(val one: Long, val two: Long)
