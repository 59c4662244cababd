/*
 * Holds one immutable set of beauty values. Each field defaults to a not-set marker, "invalid" for
 * texts and -1 for numbers, so an unset value stays apart from a real zero. Builder starts from a
 * given render, or from one with every field unset. Each setter replaces its held copy with one
 * field changed, and build returns the copy held at that moment.
 */
package app.core.media.video.base.face.beauty

/** A set of beauty values to apply; "invalid" (texts) and -1 (numbers) mark the values not set. */
data class ThunderRender(
    val filterStyle: String = INVALID,
    val smooth: Float = -1f,
    val whiten: Float = -1f,
    val ruddy: Float = -1f,
    val makeup: String = INVALID,
    val eyeEnlarge: Float = -1f,
    val faceSlim: Float = -1f,
    val chinSlim: Float = -1f,
    val noseSlim: Float = -1f,
    val eyeBrighten: Float = -1f,
    val lipColor: Float = -1f,
    val blush: Float = -1f,
    val contour: Float = -1f,
    val sharpen: Float = -1f,
    val bright: Float = -1f,
    val contrast: Float = -1f,
    val saturation: Float = -1f,
    val sticker: String = INVALID
) {
    /**
     * Starts a builder from this render, so only the fields set afterwards differ; this render
     * itself is not changed.
     */
    fun toBuilder() = Builder(this)

    /**
     * Setters return the builder so calls chain: Builder().smooth(0.5f).build() gives smooth 0.5
     * and every other field still unset.
     */
    class Builder(private var render: ThunderRender = ThunderRender()) {
        fun filterStyle(v: String) = apply { render = render.copy(filterStyle = v) }
        fun smooth(v: Float) = apply { render = render.copy(smooth = v) }
        fun whiten(v: Float) = apply { render = render.copy(whiten = v) }
        fun ruddy(v: Float) = apply { render = render.copy(ruddy = v) }
        fun makeup(v: String) = apply { render = render.copy(makeup = v) }
        fun eyeEnlarge(v: Float) = apply { render = render.copy(eyeEnlarge = v) }
        fun faceSlim(v: Float) = apply { render = render.copy(faceSlim = v) }
        fun chinSlim(v: Float) = apply { render = render.copy(chinSlim = v) }
        fun noseSlim(v: Float) = apply { render = render.copy(noseSlim = v) }
        fun eyeBrighten(v: Float) = apply { render = render.copy(eyeBrighten = v) }
        fun lipColor(v: Float) = apply { render = render.copy(lipColor = v) }
        fun blush(v: Float) = apply { render = render.copy(blush = v) }
        fun contour(v: Float) = apply { render = render.copy(contour = v) }
        fun sharpen(v: Float) = apply { render = render.copy(sharpen = v) }
        fun bright(v: Float) = apply { render = render.copy(bright = v) }
        fun contrast(v: Float) = apply { render = render.copy(contrast = v) }
        fun saturation(v: Float) = apply { render = render.copy(saturation = v) }
        fun sticker(v: String) = apply { render = render.copy(sticker = v) }
        // Later setters make new copies, so a render returned by an earlier build call is not
        // changed by them.
        fun build() = render
    }

    private companion object {
        const val INVALID = "invalid"
    }
}
