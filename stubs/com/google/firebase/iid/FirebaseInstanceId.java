// Stand-in for Firebase's FirebaseInstanceId: a local id made once and a locally made token.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final String id = UUID.randomUUID().toString().replace("-", "");
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getId() {
        return id;
    }

    // Makes the first token on demand.
    public synchronized String getToken() {
        if (token == null) {
            refreshToken();
        }
        return token;
    }

    public synchronized void refreshToken() {
        token = id + ":" + UUID.randomUUID().toString().replace("-", "");
    }
}
