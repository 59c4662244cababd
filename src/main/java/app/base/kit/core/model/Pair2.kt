package app.base.kit.core.model

/** A pair whose two values can be changed in place. */
data class Pair2<A, B>(var first: A, var second: B)
