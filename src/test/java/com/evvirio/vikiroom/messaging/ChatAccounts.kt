/*
 * Builds the accounts and conversations the messaging tests need by calling the stub server
 * directly, then makes the app act as signed in to one of them. login yields an Account holding
 * the server's id and token. chat matches two Accounts to get a chat id, and send posts into that
 * chat. signIn writes the stored credentials and resets the shared GlobalChat state, so nothing
 * from a previous account survives into the next screen.
 */
package com.evvirio.vikiroom.messaging

import android.content.Context
import android.content.Intent
import org.robolectric.RuntimeEnvironment
import com.evvirio.vikiroom.messaging.chat.common.data.model.Dialog
import com.evvirio.vikiroom.messaging.chat.common.data.model.User
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.OkHttpClient
import okhttp3.Request
import server.TestServer
import java.security.MessageDigest

/** Test accounts on the stub server, and the app signed in as one of them. */
object ChatAccounts {
    class Account(val id: String, val token: String, val name: String)

    private val http = OkHttpClient()

    /**
     * Sends the pairs as a form body, with a bearer header when a token is given.
     * TestServer.start() supplies the base URL, and the answer must be a JSON object.
     */
    fun post(path: String, token: String?, vararg form: Pair<String, String>): JsonObject {
        val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(TestServer.start() + path).post(body)
        if (token != null) request.header("Authorization", "Bearer $token")
        return http.newCall(request.build()).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /**
     * Returns the raw body, so tests can search it for substrings or compare it with "[]".
     */
    fun get(path: String, token: String): String {
        val request = Request.Builder().url(TestServer.start() + path).header("Authorization", "Bearer $token").build()
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    /** Logs in, registering the email on first use; the name is set so others see it. */
    fun login(email: String, name: String): Account {
        // Every account uses the same fixed password, hashed with SHA-256 into lowercase hex, so
        // logging in again with an email reaches the same account.
        val hash = MessageDigest.getInstance("SHA-256").digest("secret123".toByteArray()).joinToString("") { "%02x".format(it) }
        val r = post("api/auth", null, "email" to email, "password" to hash).getAsJsonObject("response")
        val account = Account(r.get("profile_id").asString, r.get("access_token").asString, name)
        val update = "[{\"name\":\"name\",\"value\":\"$name\"}]".toRequestBody("application/json".toMediaType())
        // The reply is closed without being read, because only the request matters.
        http.newCall(Request.Builder().url(TestServer.start() + "api/auth/profile/update")
            .header("Authorization", "Bearer ${account.token}").post(update).build()).execute().close()
        return account
    }

    /** Both like each other, which opens their dialog; returns its chat id. */
    fun chat(a: Account, b: Account): String {
        // The first like alone returns nothing the tests use; the reverse like answers with the
        // chat id.
        post("api/match?initiator_id=${a.id}&target_id=${b.id}", a.token)
        return post("api/match?initiator_id=${b.id}&target_id=${a.id}", b.token).getAsJsonObject("response").get("chat_id").asString
    }

    fun send(from: Account, chatId: String, to: Account, text: String) {
        post("api/send-message", from.token, "owner_id" to from.id, "message" to text, "chat_id" to chatId, "type_id" to "1", "receiverId" to to.id)
    }

    /** The app's stored account, as login leaves it. */
    fun signIn(account: Account) {
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("User", Context.MODE_PRIVATE).edit()
            .putString("id", account.id).putString("token", account.token).putString("name", account.name).commit()
        context.getSharedPreferences("loginVikiroom", Context.MODE_PRIVATE).edit().putString("loginkey", "true").commit()
        // The socket, adapter, dialog map and load flag are static and outlive activities.
        // Resetting them makes the next screen connect and load chats as the new account.
        GlobalChat.gSocket?.disconnect()
        GlobalChat.gSocket = null
        GlobalChat.dialogsAdapter = null
        GlobalChat.hashMapDialogs.clear()
        GlobalChat.isNeedToLoadChats.set(true)
    }

    /** The intent the dialogs list starts the conversation with. */
    fun dialogIntent(chatId: String, companion: Account): Intent =
        Intent(RuntimeEnvironment.getApplication(), MessActivity::class.java)
            .putExtra("dialog", Dialog(chatId, 1, companion.name, "", arrayListOf(User(companion.id, companion.name, "", "false")), null, "false", 0))
}
