/*
 * Stand-in for Google Play services' push client (com.google.android.gms:play-services-gcm), which no
 * registry here serves; the push service behind it is a server. It holds only the members that the
 * plug-in calls: registration ids are made here, and message types are read off the pushed intent.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? "gcm" : messageType;
    }

    /**
     * The real client gets its id from the push service; this ignores senderIds and returns a
     * random UUID.
     */
    public String register(String... senderIds) throws IOException {
        return UUID.randomUUID().toString();
    }

    /** The push service drops the old id; nothing is kept here. */
    public void unregister() throws IOException {
    }
}
