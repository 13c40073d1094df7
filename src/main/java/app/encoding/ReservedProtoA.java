/*
 * Declares an empty final class with no members of its own.
 */
package app.encoding;

public final class ReservedProtoA {
}
