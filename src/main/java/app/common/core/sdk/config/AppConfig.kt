package app.common.core.sdk.config

/** The app's id on the sign-in and signal services. */
object AppConfig {
    /** A placeholder: the real id comes with the service account, which this build does not have. */
    private const val APP_ID = 0L

    @JvmStatic
    fun getAppId(): Long = APP_ID
}
