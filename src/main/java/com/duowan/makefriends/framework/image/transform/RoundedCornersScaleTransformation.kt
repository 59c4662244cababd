package com.duowan.makefriends.framework.image.transform

/** Rounded corners for images and backgrounds: which corners are rounded. */
class RoundedCornersScaleTransformation {
    enum class CornerType {
        ALL, TOP, BOTTOM
    }
}
