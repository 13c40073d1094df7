/*
 * Provider type that extends inject.Factory and declares no members of its own.
 */
package app.di;

import inject.Factory;

public interface Provider<T> extends Factory<T> {
}
