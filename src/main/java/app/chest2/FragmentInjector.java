package app.chest2;

/**
 * What the graph's fragment part is to the fragments built on HiltFragment; they take nothing
 * from it beyond their view-model factory.
 */
public interface FragmentInjector {
}
