package app.main.core.feature.im.emoji.data.item

/** An emoji with its name: the picture from localPath when downloaded, else from url. */
data class EmojiTextItem(val text: String, val url: String, val localPath: String = "")
