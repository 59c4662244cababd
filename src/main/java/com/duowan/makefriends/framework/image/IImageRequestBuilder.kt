package com.duowan.makefriends.framework.image

import app.core.image.ImageLoader

/** A request being built on an ImageLoader: the loader itself. */
typealias IImageRequestBuilder = ImageLoader
