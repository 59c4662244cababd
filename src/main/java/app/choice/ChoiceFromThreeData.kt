/*
 * Holds three text values plus a mutable transparent flag that defaults to false.
 */
package app.choice

data class ChoiceFromThreeData(val text1: String, val text2: String, val text3: String, var transparent: Boolean = false) {

}
