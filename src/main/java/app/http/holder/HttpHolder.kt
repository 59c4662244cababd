/*
 * Declares an empty HttpHolder class with an empty nested HttpHolderEntry class.
 */
package app.http.holder

class HttpHolder {

    class HttpHolderEntry
}
