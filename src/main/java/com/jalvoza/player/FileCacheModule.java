/*
 * Exposes a key-value string store to JavaScript as a React Native module. read and write both
 * turn a key into a path through fileFor. write stages the UTF-8 bytes in a sibling .tmp file and
 * then renames it over the target, so the target is only ever replaced by a fully written file,
 * and any failure rejects the promise.
 */
package com.jalvoza.player;

import app.player.FileCacheModuleCompanion;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.io.FilesKt;

// File-based string cache. One file per key under the app cache dir;
// reading a missing or unreadable file resolves null.
public final class FileCacheModule extends ReactContextBaseJavaModule {

    public static final String NAME = "FileCacheModule";
    public static final FileCacheModuleCompanion Companion = new FileCacheModuleCompanion();

    private final ReactApplicationContext reactContext;

    public FileCacheModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return NAME;
    }

    // The cache file is named by the hex SHA-256 of the key.
    private File fileFor(String key) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = digest.digest(key.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, with negative bytes taken as unsigned (-1
        // gives "ff"). The 32-byte digest therefore yields a 64-character name, so any key, even
        // one containing slashes, maps to a single flat file.
        for (byte b : bytes) hex.append(String.format("%02x", b));
        File directory = new File(reactContext.getCacheDir(), "file-cache");
        //noinspection ResultOfMethodCallIgnored
        directory.mkdirs();
        return new File(directory, hex.toString());
    }

    @ReactMethod
    public void read(String key, Promise promise) {
        try {
            File file = fileFor(key);
            // A hashing or read failure lands in the catch below and also resolves null, so
            // callers cannot tell an error from a missing key.
            promise.resolve(file.exists() ? FilesKt.readText(file, StandardCharsets.UTF_8) : null);
        } catch (Exception e) {
            promise.resolve(null);
        }
    }

    @ReactMethod
    public void write(String key, String value, Promise promise) {
        try {
            File target = fileFor(key);
            File temporary = new File(target.getParentFile(), target.getName() + ".tmp");
            Charset charset = StandardCharsets.UTF_8;
            // The stream is closed before the rename, so the temporary file holds every byte when
            // it replaces the target; a null value throws here and the promise rejects.
            try (FileOutputStream stream = new FileOutputStream(temporary)) {
                stream.write(value.getBytes(charset));
            }
            if (!temporary.renameTo(target)) {
                //noinspection ResultOfMethodCallIgnored
                temporary.delete();
                promise.reject("file_cache", "Could not write the device cache.");
                return;
            }
            promise.resolve(null);
        } catch (Exception e) {
            promise.reject("file_cache", "Could not write the device cache.");
        }
    }
}
