package app.base.core.im.quickreply.data.config

/** Request codes of the quick-reply screens; the keys of templates waiting for a photo start above BASE. */
object RequestCodes {
    const val BASE = 0x2000
}
