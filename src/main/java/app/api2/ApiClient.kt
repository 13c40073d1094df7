/*
 * Three getters that read MainApi.instance on every access rather than keeping a copy of it.
 */
package app.api2

/**
 * MainApi under the name some callers use.
 */
object ApiClient {
    val instance: MainApi get() = MainApi.instance

    val api: MainApi get() = MainApi.instance
}

/** MainApi under the lower-case name some callers use. */
val mainApi: MainApi get() = MainApi.instance
