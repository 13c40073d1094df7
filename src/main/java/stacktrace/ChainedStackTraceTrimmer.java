/*
 * Shortens stack traces longer than 1024 frames by trying each configured trimmer in order, then a
 * StackTraceFilter fallback if the result is still over the limit.
 */
package stacktrace;

/*
  Iterates [this.trimmers] then [this.fallback] until it is sufficient
 */
public final class ChainedStackTraceTrimmer implements StackTraceTrimmer {

    public final StackTraceTrimmer[] trimmers;
    public final StackTraceFilter fallback;

    public ChainedStackTraceTrimmer(StackTraceTrimmer... strategies) {
        this.trimmers = strategies;
        this.fallback = new StackTraceFilter();
    }

    @Override
    public final StackTraceElement[] trim(StackTraceElement[] stackTrace) {
        // Traces of 1024 frames or fewer come back as the same array, untouched.
        if (stackTrace.length <= 1024) {
            return stackTrace;
        }

        StackTraceTrimmer[] trimmers = this.trimmers;
        StackTraceElement[] trimmed = stackTrace;

        for (int i = 0; i < trimmers.length; ++i) {
            StackTraceTrimmer strategy = trimmers[i];
            if (trimmed.length <= 1024) {
                break;
            }
            // Each strategy gets the original stackTrace rather than the previous result, so a
            // later one replaces an earlier attempt; the loop stops once one reaches 1024 frames
            // or fewer.
            trimmed = strategy.trim(stackTrace);
        }

        if (trimmed.length > 1024) {
            trimmed = fallback.trim(trimmed);
        }
        return trimmed;
    }
}
