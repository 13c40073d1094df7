/*
 * Creates accounts on the stub server over plain HTTP, without going through the app. One sign-in
 * call returns an access token, and that token is then used to fill in the profile and to delete
 * the account. Email and Google sign-ups share the same complete-and-delete path.
 */
package com.evvirio.vikiroom.login

import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import security.PasswordHasher

/** Accounts made on the stub server the way another device would: a complete profile, then deleted. */
object StubAccounts {
    private val http = OkHttpClient()

    private fun post(path: String, body: RequestBody, token: String? = null): com.google.gson.JsonObject {
        // The base URL comes from the vikiroom.server system property, which must be set before
        // any call, and the path is appended to it directly.
        val request = Request.Builder().url(System.getProperty("vikiroom.server") + path).post(body)
        if (token != null) request.header("Authorization", "Bearer $token")
        // A response without a body throws here, and every answer is parsed as a JSON object.
        http.newCall(request.build()).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    private fun token(answer: com.google.gson.JsonObject) = answer["response"].asJsonObject["access_token"].asString

    /**
     * The profile is filled in before deletion, so the deleted account has a name, a sex and a
     * date of birth set.
     */
    private fun completeAndDelete(token: String) {
        val fields = """[{"name":"name","value":"Gina"},{"name":"sex","value":"female"},{"name":"dateOfBirth","value":"1995-04-02"}]"""
        post("api/auth/profile/update", fields.toRequestBody("application/json".toMediaType()), token)
        post("api/delete", FormBody.Builder().build(), token)
    }

    /** An email account with a complete profile that its owner deleted. */
    fun deletedEmailAccount(email: String, password: String) =
        completeAndDelete(token(post("api/auth", FormBody.Builder().add("email", email).add("password", PasswordHasher.hash(password)).build())))

    /** A Google account with a complete profile that its owner deleted. */
    fun deletedGoogleAccount(idToken: String, email: String) =
        completeAndDelete(token(post("api/social_signup", FormBody.Builder().add("idToken", idToken).add("email", email)
            .add("name", "Gina").add("provider", "google").add("fcm_token", "").build())))
}
