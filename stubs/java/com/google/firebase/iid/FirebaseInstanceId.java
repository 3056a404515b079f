// Stand-in for Firebase Instance ID, which no registry here serves: the token is a random id made
// on first use and kept in a file of the app's temporary folder (its cache folder on Android).
package com.google.firebase.iid;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * This stub never returns null, unlike Firebase, whose getToken gives null until a token
     * exists.
     */
    public synchronized String getToken() {
        if (token == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), "firebase-instance-id");
            try {
                if (!file.isFile()) {
                    Files.write(file.toPath(), UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                }
                token = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                token = UUID.randomUUID().toString();
            }
        }
        return token;
    }
}
