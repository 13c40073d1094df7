/*
 * Forwards to one stored delegate for both interfaces it implements: a(...) casts it to gm and
 * produce calls it as a (Request) -> Any? function, so a delegate of the wrong type throws
 * ClassCastException.
 */
package app.web

import com.google.android.gms.internal.ads.Po
import com.google.android.gms.internal.ads.WG
import com.google.android.gms.internal.ads.gm
import app.data.DataProducer
import app.data.Request

class WebErrorHandler(private val delegate: Any) : Po,
    DataProducer {

    constructor(produceNewData: Function1<Request, Any?>) : this(produceNewData as Any)

    override fun a(description: String?, errorCode: Int, failingUrl: String?, canceled: Boolean) {
        // Delegate the call to the original gm
        if (canceled) {
            (delegate as gm).d()
        } else {
            // A failure that was not canceled becomes a WG with code 1 and a message holding
            // errorCode, description and failingUrl.
            val error = WG(1, "Image Web View failed to load. Error code: $errorCode, Description: $description, Failing URL: $failingUrl")
            (delegate as gm).c(error)

        }

    }

    override fun produce(request: Request): Any? {
        return (delegate as (Request) -> Any?)(request)
    }
}
