/*
 * Immutable data class pairing an audio URL string with an integer audioMs value.
 */
package app.audio

data class AudioViewData(val audioUrl: String, val audioMs: Int) {

}
