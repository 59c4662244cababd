/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.stub.four;

public final class UnusedStubFour {
}
