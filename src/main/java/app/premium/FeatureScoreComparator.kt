package app.premium

import app.buy.packages.PackageModel as FeatureItem

internal class FeatureScoreComparator : kotlin.jvm.functions.Function2<FeatureItem, FeatureItem, Int> {
    override fun invoke(o1: FeatureItem, o2: FeatureItem): Int {
        // Sorts by descending price. Subtraction can overflow if the prices are far apart in sign
        // and size.
        return o2.price - o1.price
    }
}
