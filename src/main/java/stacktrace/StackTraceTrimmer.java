package stacktrace;

/**
 * Shortens a stack trace. The chain treats 1024 elements or fewer as short enough.
 */
public interface StackTraceTrimmer {

    /*
      @param stackTrace - initial stackTrace
      @return trimmed stackTrace (ideally from [stackTrace] param)
     */
    StackTraceElement[] trim(StackTraceElement[] stackTrace);
}
