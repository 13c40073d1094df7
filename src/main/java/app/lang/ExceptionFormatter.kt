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
