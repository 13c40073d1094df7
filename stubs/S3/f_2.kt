// Stand-in for the device's fused location (play-services-location is served, but the location
// service its client asks lives in Google Play services, which this host does not have). This is
// the client under the shrunk name EditProfile constructs. The device's location is the setting
// vikiroom.location = "<latitude>,<longitude>" (a system property); unset, the device has no fix
// and both calls answer null, as the real client does then. Only the calls the app makes are here;
// any other client call throws UnsupportedOperationException.
package S3

import android.content.Context
import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

class f_2(val context: Context) : FusedLocationProviderClient by uncalledMembers() {

    override fun getLastLocation(): Task<Location> = Tasks.forResult<Location>(deviceLocation())

    override fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location> {
        if (cancellationToken?.isCancellationRequested == true) return Tasks.forCanceled()
        return Tasks.forResult<Location>(deviceLocation())
    }

    private fun deviceLocation(): Location? {
        val setting = System.getProperty("vikiroom.location", "").trim()
        if (setting.isEmpty()) return null
        val (latitude, longitude) = setting.split(",").map { it.trim().toDouble() }
        return Location("fused").apply {
            this.latitude = latitude
            this.longitude = longitude
            accuracy = 10f
            time = System.currentTimeMillis()
        }
    }
}

private fun uncalledMembers(): FusedLocationProviderClient =
    Proxy.newProxyInstance(
        FusedLocationProviderClient::class.java.classLoader,
        arrayOf(FusedLocationProviderClient::class.java)
    ) { _, method, _ ->
        throw UnsupportedOperationException("FusedLocationProviderClient.${method.name} is not stood in for")
    } as FusedLocationProviderClient
