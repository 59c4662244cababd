package app.core.image.request

import app.core.image.ImageLoader

/** What ImageLoader.with hands back: the loader that a request is built on. */
typealias ImageRequestManager = ImageLoader
