/*
 * Holds two fixed SVGA animation URLs as compile-time constants, with accessor functions that
 * return each unchanged.
 */
package app.feedback

object SvgaUrls {
    /**
     * 第一个svga动画url
     */
    const val firstSvgaUrl: String =
        "https://oss.example/assets/bm1608209358818.svga"

    /**
     * 第二个svga动画url
     */
    const val secondSvgaUrl: String =
        "https://oss.example/assets/bm1608209817649.svga"

    fun secondUrl(): String {
        return secondSvgaUrl
    }

    fun firstUrl(): String {
        return firstSvgaUrl
    }
}
