package core.common.base.feedback.util;

/** Asserts of conditions the code relies on. */
public final class Checks {
    private Checks() {
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("check failed");
        }
    }
}
