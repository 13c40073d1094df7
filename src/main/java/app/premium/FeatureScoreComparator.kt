package app.premium

import app.billing.FeatureItem

internal class FeatureScoreComparator : kotlin.jvm.functions.Function2<FeatureItem, FeatureItem, Int> {
    override fun invoke(o1: FeatureItem, o2: FeatureItem): Int {
        // Sorts by descending score. Subtraction can overflow if the scores are far apart in sign
        // and size.
        return o2.score - o1.score
    }
}
