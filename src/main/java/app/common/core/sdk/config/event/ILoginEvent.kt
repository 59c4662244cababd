package app.common.core.sdk.config.event

/** A sign-in event handed to LoginApi's listener. */
interface ILoginEvent
