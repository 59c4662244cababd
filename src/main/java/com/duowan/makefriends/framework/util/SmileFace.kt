package com.duowan.makefriends.framework.util

import com.duowan.xunyou.R

/**
 * A built-in smiley: the code written in the text and the picture shown for it. Type 1 is the
 * delete key at the end of each emoji page; 0 is a face.
 */
class SmileFace(val code: String, val drawableId: Int, val type: Int = 0) {
    companion object {
        /** The built-in faces, in panel order. */
        @JvmField
        val FACES: List<SmileFace> = (1..24).map { SmileFace("[s%02d]".format(it), R.drawable.smile_face) }
        private val CODE = Regex(FACES.joinToString("|") { Regex.escape(it.code) })

        /** The last face code in text, or null when it holds none. */
        @JvmStatic
        fun getLastMatchString(text: String): String? = CODE.findAll(text).lastOrNull()?.value

        /** The faces in pages of columns x rows cells, each page ending with the delete key. */
        @JvmStatic
        fun gridViewData(columns: Int, rows: Int): List<List<SmileFace>> =
            FACES.chunked(columns * rows - 1).map { it + SmileFace("", R.drawable.smile_face_delete, 1) }
    }
}
