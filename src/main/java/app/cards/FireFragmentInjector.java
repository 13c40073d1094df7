package app.cards;

/**
 * What the graph's fragment part is to FireFragment; it takes nothing from it beyond its
 * view-model factory.
 */
public interface FireFragmentInjector {
}
