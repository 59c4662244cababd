/*
 * Declares an empty final class in the risk package, with no members.
 */
package app.risk;

public final class RiskConstants {
}
