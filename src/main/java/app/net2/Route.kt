package app.net2

import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The route used by a connection: an [Address], a [Proxy] and a socket address.
 */
class Route(
    /** Returns the address this route connects to.  */
    @get:JvmName("address") val address: Address,

    /** Returns the [Proxy] of this route.  */
    @get:JvmName("proxy") val proxy: Proxy, inetSocketAddress: InetSocketAddress
) {
    /** Returns the socket address of this route.  */
    @get:JvmName("socketAddress") val socketAddress: InetSocketAddress
    /**
     * Routes are equal only when address, proxy and socket address all match. toString shows just
     * the socket address, so matching strings do not imply equal routes.
     */
    override fun equals(other: Any?): Boolean {
        return other is Route
                && other.address == address
                && other.proxy == proxy
                && other.socketAddress == socketAddress
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals, so equal routes always hash equally.
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route{$socketAddress}"
    }

    init {
        socketAddress = inetSocketAddress
    }
}
