/*
 * Adapts FeatureScoreComparator to a Comparator by casting both arguments to PackageModel and
 * taking the int value of its numeric result.
 */
package app.premium;

import java.util.Comparator;

public final class ComparatorWrapper implements Comparator<Object> {

    public final FeatureScoreComparator function;

    public ComparatorWrapper(FeatureScoreComparator featureScoreComparator) {
        this.function = featureScoreComparator;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Any argument that is not a PackageModel throws a ClassCastException here.
        return ((Number) function.invoke((app.buy.packages.PackageModel) obj, (app.buy.packages.PackageModel) obj2)).intValue();
    }
}
