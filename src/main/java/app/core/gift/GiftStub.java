/*
 * Declares a final class in the gift package with no members.
 */
package app.core.gift;

public final class GiftStub {
}
