/*
 * Empty final class that declares no fields or methods.
 */
package app.cards;

public final class Placeholder {
}
