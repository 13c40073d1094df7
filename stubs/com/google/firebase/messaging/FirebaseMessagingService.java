// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging,
// not served here). It is a plain Service the host starts with an Intent:
//  - the first time the service is created on a device it makes a registration token (random, made
//    on the device), keeps it in the private preferences "com.google.firebase.messaging" and hands
//    it to onNewToken; later starts keep the same token;
//  - action com.google.firebase.messaging.NEW_TOKEN with extra "token" replaces the kept token and
//    hands it to onNewToken;
//  - action com.google.android.c2dm.intent.RECEIVE or com.google.firebase.MESSAGING_EVENT hands the
//    Intent's extras to onMessageReceived as a RemoteMessage (each extra is one data pair).
// Both callbacks run on the main thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Base64;

import java.security.SecureRandom;

public class FirebaseMessagingService extends Service {

    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String STORE = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences store = getSharedPreferences(STORE, Context.MODE_PRIVATE);
        if (store.getString(KEY_TOKEN, null) == null) {
            String token = makeToken();
            store.edit().putString(KEY_TOKEN, token).apply();
            onNewToken(token);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_NEW_TOKEN.equals(action)) {
                String token = intent.getStringExtra(KEY_TOKEN);
                if (token != null) {
                    getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
                    onNewToken(token);
                }
            } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action)) {
                // The library calls onMessageReceived and onNewToken on a background thread; here
                // they run on the main thread, like onStartCommand and onCreate.
                onMessageReceived(new RemoteMessage(intent.getExtras()));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    /** A token in the registration-token shape: an instance part, a colon, a random part. */
    private static String makeToken() {
        SecureRandom random = new SecureRandom();
        byte[] instance = new byte[16];
        byte[] secret = new byte[96];
        random.nextBytes(instance);
        random.nextBytes(secret);
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString(instance, flags) + ":" + Base64.encodeToString(secret, flags);
    }
}
