package app.encoding

import com.google.android.gms.internal.ads.JY
import com.google.android.gms.internal.ads.Ls
import com.google.android.gms.internal.ads.PZ
import com.google.android.gms.internal.ads.Q20
import com.google.android.gms.internal.ads.U_2
import com.google.android.gms.internal.ads.Y20
import com.google.android.gms.internal.ads.Z00
import com.google.android.gms.internal.ads.mY
import com.google.android.gms.internal.ads.o10
import com.google.android.gms.internal.ads.o20
import com.google.android.gms.internal.ads.s20
import com.google.android.gms.internal.ads.u20
import com.google.android.gms.internal.measurement.L5_2
import com.google.android.gms.internal.measurement.M5_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import java.security.GeneralSecurityException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class CoroutineLauncher : U_2, Ls, Z00, app.measurement2.Y_2 {
    override fun zza(j: Long) = j
    override fun zza(): R2.H0_2? = null

    override fun zza_3(): Any? {
        // Loads the flag definitions before the value is read.
        val flagList = h4.a0_2.a
        // Throws ClassCastException if the stored service is not an M5_2.
        val measurementService = L5_2.z.r.r as M5_2
        return measurementService.zza()
    }

    @Throws(GeneralSecurityException::class)
    override fun c(y: mY): o10 {
        val builder = y as JY
        val keyBuilder = Y20.A()
        // Names the template's key type; the HMAC and AES-CTR parameters below fill its value.
        keyBuilder.p("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")
        
        val hmac = o20.A()
        
        val nestedAesCtrKey = s20.B()
        val nestedHmacKey = u20.B()
        
        nestedHmacKey.n()
        u20.D(nestedHmacKey.z as u20, builder.c)
        val nestedHmacBuilt = nestedHmacKey.k() as u20
        
        nestedAesCtrKey.n()
        s20.F(nestedAesCtrKey.z as s20, nestedHmacBuilt)
        nestedAesCtrKey.n()
        s20.E(nestedAesCtrKey.z as s20, builder.a)
        val nestedAesBuilt = nestedAesCtrKey.k() as s20
        
        hmac.n()
        o20.E(hmac.z as o20, nestedAesBuilt)
        
        val aesParams = Q20.C()
        val pZToC = PZ.c(builder)
        aesParams.n()
        Q20.H(aesParams.z as Q20, pZToC)
        aesParams.n()
        Q20.G(aesParams.z as Q20, builder.b)
        val aesParamsBuilt = aesParams.k() as Q20
        
        hmac.n()
        o20.F(hmac.z as o20, aesParamsBuilt)
        
        val hmacBuilt = hmac.k() as o20
        
        // The built parameters are serialized here, so nested values set after this call would not
        // be included.
        keyBuilder.q(hmacBuilt.b())
        val pZToD = PZ.d(builder.e)
        keyBuilder.o(pZToD)
        
        return o10.a(keyBuilder.k() as Y20)
    }

    companion object {
        @JvmStatic
        fun <T> async(
            parentScope: CoroutineScope,
            block: suspend CoroutineScope.() -> T
        ): Deferred<T> {
            // The empty context means the coroutine inherits the parent scope's context and is
            // scheduled at once.
            return parentScope.async(EmptyCoroutineContext, CoroutineStart.DEFAULT, block)
        }
        
        @JvmStatic
        fun launch(
            parentScope: CoroutineScope,
            context: CoroutineContext?,
            block: suspend CoroutineScope.() -> Unit,
            defaults: Int
        ): Job {
            var launchContext = context
            // Without bit 2, the coroutine runs undispatched in the caller's thread until its
            // first suspension.
            var start = CoroutineStart.UNDISPATCHED
            // Bit 1 falls back to the empty context, bit 2 to the default start.
            if ((defaults and 1) != 0) {
                launchContext = EmptyCoroutineContext
            }
            if ((defaults and 2) != 0) {
                start = CoroutineStart.DEFAULT
            }
            // A null context with bit 1 clear throws NullPointerException here. For example,
            // defaults 3 gives the empty context and the default start.
            return parentScope.launch(launchContext!!, start, block)
        }
        
        @JvmStatic
        fun <T> runBlocking(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T {
            // Blocks the calling thread until the block completes.
            return kotlinx.coroutines.runBlocking(context, block)
        }
        
        @JvmStatic
        suspend fun <T> withContext(
            context: CoroutineContext,
            block: suspend CoroutineScope.() -> T
        ): T {
            return kotlinx.coroutines.withContext(context, block)
        }
        
        // Spreads the bits of the hash code.
        @JvmStatic
        fun hashKey(key: Any?): Int {
            // Null keys hash to 0, and 0 stays 0 through both multiplies and the rotate.
            var hash = if (key == null) 0 else key.hashCode()
            // Multiplication wraps on overflow, and both constants are odd, so every step maps
            // each Int to a distinct Int.
            hash *= -862048943
            hash = Integer.rotateLeft(hash, 15)
            hash *= 461845907
            return hash
        }
    }
}
