/*
 * Implements U_2, Ls, Z00 and Y_2: zza(j) returns j, zza() returns null, zza_3 reads from the
 * object stored at L5_2.z.r.r, and c turns a JY into an o10 around a built Y20. c builds from the
 * inside out: the u20 made from builder.c goes into an s20 with builder.a, that s20 and a Q20 made
 * from PZ.c(builder) and builder.b go into the o20, and the o20's serialized form becomes the Y20
 * value.
 */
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
import java.security.GeneralSecurityException

/** The ads and crypto half of the shrunk CoroutineLauncher: Mobile Ads internals, kept out of the build. */
class AdsKeyTemplate : U_2, Ls, Z00, app.measurement2.Y_2 {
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
        // Any other mY fails this cast with ClassCastException before anything is built.
        val builder = y as JY
        val keyBuilder = Y20.A()
        // Names the template's key type; the HMAC and AES-CTR parameters below fill its value.
        keyBuilder.p("type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey")
        
        val hmac = o20.A()
        
        val nestedAesCtrKey = s20.B()
        val nestedHmacKey = u20.B()
        
        // Every write through a builder's z comes after an n() on that builder; keep that pairing
        // for any setter added here.
        nestedHmacKey.n()
        u20.D(nestedHmacKey.z as u20, builder.c)
        // Each child is finished with k() before its parent's setter takes it, innermost first.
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
}
