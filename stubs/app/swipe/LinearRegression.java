// Stand-in for the swipe-card kit's LinearRegression (copied into the app; the file is missing):
// the least-squares line through the points (xs[i], ys[i]), which SwipeTouchListener uses to find
// where a flung card leaves its parent.
package app.swipe;

public final class LinearRegression {

    public final double slope;
    public final double intercept;

    public LinearRegression(float[] xs, float[] ys) {
        int n = xs.length;
        double sumX = 0, sumY = 0;
        for (int i = 0; i < n; i++) {
            sumX += xs[i];
            sumY += ys[i];
        }
        double meanX = sumX / n, meanY = sumY / n;
        double sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            sxx += (xs[i] - meanX) * (xs[i] - meanX);
            sxy += (xs[i] - meanX) * (ys[i] - meanY);
        }
        slope = sxy / sxx;
        intercept = meanY - slope * meanX;
    }
}
