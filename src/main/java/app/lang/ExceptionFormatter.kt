package app.lang

import java.io.PrintWriter
import java.io.StringWriter

public fun Throwable.addSuppressedException(exception: Throwable) {
  // Suppressing a throwable into itself throws IllegalArgumentException, so that case is skipped.
  if (this !== exception) addSuppressed(exception)
}

public fun Throwable.stackTraceToString(): String {
  val sw = StringWriter()
  val pw = PrintWriter(sw)
  this.printStackTrace(pw)
  pw.flush()
  return sw.toString()
}

/** The text the app logs and reports: a throwable's stack trace, or a number followed by its text. */
object ExceptionFormatter {

  @JvmStatic
  fun format(throwable: Throwable): String = throwable.stackTraceToString()

  @JvmStatic
  fun stackTraceToString(throwable: Throwable): String = throwable.stackTraceToString()

  @JvmStatic
  fun format(value: Int, text: String): String = value.toString() + text
}
