package app.sdk.auth.model;

/** An entry listed on the one-tap auth page. */
public class AuthItem {
}
