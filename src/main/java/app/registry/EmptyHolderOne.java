/*
 * Empty final class that declares no fields or methods.
 */
package app.registry;

public final class EmptyHolderOne {
}
