package app.api2

/**
 * MainApi under the name some callers use.
 */
object ApiClient {
    val instance: MainApi get() = MainApi.instance

    val api: MainApi get() = MainApi.instance
}
