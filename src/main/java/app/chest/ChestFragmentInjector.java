package app.chest;

/**
 * What the graph's fragment part is to ChestFragment; it takes nothing from it beyond its
 * view-model factory.
 */
public interface ChestFragmentInjector {
}
