package app.glide.model;

/** The resource type of the app's own Glide requests, which decode to it. */
public class GlideRequestType {
}
