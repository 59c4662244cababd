package base.app.core.search;

/** The room search keyword kept between visits of the search screen. */
public final class RoomSearchState {
    public static String keyword = "";

    private RoomSearchState() {
    }
}
