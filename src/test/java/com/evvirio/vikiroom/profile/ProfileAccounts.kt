/*
 * Sets up accounts on the test server over HTTP with OkHttp, without going through the app:
 * profile fields, photos, and the raw profile JSON that tests search for substrings. Every call
 * takes the base address from TestServer.start() and sends the account's bearer token.
 */
package com.evvirio.vikiroom.profile

import com.evvirio.vikiroom.messaging.ChatAccounts
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import server.TestServer

/** A complete profile on the stub server for another account to look at. */
object ProfileAccounts {
    /**
     * One client serves all calls; each response is closed right after execute.
     */
    private val http = OkHttpClient()

    /** Sets the profile fields by name and gives the account a first photo. */
    fun fill(account: ChatAccounts.Account, vararg fields: Pair<String, String>) {
        // Each pair becomes a name/value object, e.g. "sex" to "f" and "city" to "Lyon" send
        // [{"name":"sex","value":"f"},{"name":"city","value":"Lyon"}].
        val body = fields.joinToString(",", "[", "]") { "{\"name\":\"${it.first}\",\"value\":\"${it.second}\"}" }
        http.newCall(Request.Builder().url(TestServer.start() + "api/auth/profile/update")
            .header("Authorization", "Bearer ${account.token}")
            .post(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        // Standard photo 1 is set on every fill, including a second fill of the same account.
        ChatAccounts.post("api/auth/profile/upload_standart_photo", account.token, "standart_photo_id" to "1")
    }

    /** Uploads a small picture into photo slot [slot]. */
    fun addPhoto(account: ChatAccounts.Account, slot: Int) {
        // A 4 by 4 PNG encoded in memory is the image body.
        val png = java.io.ByteArrayOutputStream().also {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // The slot is sent as the photo_id field and named in the file, e.g. slot 2 gives photo_id
        // 2 and p2.png.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("photo_id", slot.toString())
            .addFormDataPart("image", "p$slot.png", png.toRequestBody("image/png".toMediaType())).build()
        http.newCall(Request.Builder().url(TestServer.start() + "api/upload_image_to_s3")
            .header("Authorization", "Bearer ${account.token}").post(body).build()).execute().close()
    }

    /** The reports the stub server has received (no endpoint reads them back). */
    fun reports(): String = ClassLoader.getSystemClassLoader().loadClass("server.StubServer")
        .getMethod("reports", String::class.java).invoke(null, TestServer.start()) as String

    /**
     * The raw JSON of of's profile as viewer receives it.
     */
    fun profile(of: ChatAccounts.Account, viewer: ChatAccounts.Account): String =
        ChatAccounts.get("api/profiles/${of.id}", viewer.token)
}
