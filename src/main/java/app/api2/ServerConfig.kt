/*
 * The property is read again on each access, so a value set later takes effect. A missing trailing
 * slash is added, so paths such as api/... can be appended directly.
 */
package app.api2

/**
 * The one setting that points every base URL, the socket URL and the image URLs at the backend:
 * the system property `vikiroom.server` (default: the stub server on this machine).
 */
object ServerConfig {
    @JvmStatic
    val baseUrl: String
        get() = (System.getProperty("vikiroom.server") ?: "http://127.0.0.1:56460/").let {
            if (it.endsWith("/")) it else "$it/"
        }
}
