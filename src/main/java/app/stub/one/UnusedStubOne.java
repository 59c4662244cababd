/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.stub.one;

public final class UnusedStubOne {
}
