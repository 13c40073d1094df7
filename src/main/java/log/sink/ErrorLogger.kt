/*
 * Forwards each reported message to the shared LogSink instance with the fixed argument 6.
 */
package log.sink

import logging.LogSink

class ErrorLogger : Logging.ErrorReporter {

    override fun log(message: String) {
        LogSink.log(LogSink.instance, "$message", 6)
    }
}
