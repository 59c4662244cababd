package app.base.kit.core.draw

/** Three values handed on together. */
data class DrawState<A, B, C>(var first: A, val second: B, val third: C)
