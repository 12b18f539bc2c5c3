/*
 * Exposes three asynchronous methods to React Native JavaScript: one returns random bytes as hex,
 * and two read and write string entries in an encrypted SharedPreferences file. Both read and
 * write reopen the store through prefs() on every call. prefs() first makes sure a 256-bit AES-GCM
 * master key exists in the Android Keystore under a fixed alias, then opens the file. Every
 * failure rejects the Promise with the code "secret_store" and a fixed message, and the underlying
 * exception is not passed to JavaScript.
 */
package com.jalvoza.player;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import androidx.security.crypto.EncryptedSharedPreferences;

import app.player.SecretStoreCompanion;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

public final class SecretStoreModule extends ReactContextBaseJavaModule {
  private static final String FILE = "personal_sources";
  /**
   * Static, so every instance of this module in the process shares one lock around the keystore
   * check and key creation.
   */
  private static final Object KEY_LOCK = new Object();
  public static final String NAME = "SecretStoreModule";
  private final ReactApplicationContext reactContext;
  public static final SecretStoreCompanion Companion = new SecretStoreCompanion();

  public SecretStoreModule(ReactApplicationContext reactContext) {
    super(reactContext);
    // Throws at construction if React passes a null context, before the field is set.
    Intrinsics.checkNotNullParameter(reactContext, "reactContext");
    this.reactContext = reactContext;
  }

  @Override 
  public String getName() {
    // This must match the NAME constant, because JavaScript looks the module up by this string.
    return "SecretStoreModule";
  }

  // Opens the encrypted preferences file, creating the keystore master key and both keysets on first use.
  private final SharedPreferences prefs() throws IOException, GeneralSecurityException {
    // The purposes value 2 | 1 combines PURPOSE_DECRYPT (2) and PURPOSE_ENCRYPT (1).
    KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("_androidx_security_master_key_", 2 | 1).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build();
    if (spec == null) {
      throw new NullPointerException("KeyGenParameterSpec was null after build() check");
    }
    // Each check below restates a setting made by the builder above, so a check can fail only if
    // that builder line is changed.
    int keySize = spec.getKeySize();
    if (keySize != 256) {
      String message = "invalid key size, want 256 bits got " + spec.getKeySize() + " bits";
      throw new IllegalArgumentException(message);
    }
    if (!Arrays.equals(spec.getBlockModes(), new String[]{"GCM"})) {
      String message = "invalid block mode, want GCM got " + Arrays.toString(spec.getBlockModes());
      throw new IllegalArgumentException(message);
    }
    if (spec.getPurposes() != (2 | 1)) {
      String message = "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got " + spec.getPurposes();
      throw new IllegalArgumentException(message);
    }
    if (!Arrays.equals(spec.getEncryptionPaddings(), new String[]{"NoPadding"})) {
      String message = "invalid padding mode, want NoPadding got " + Arrays.toString(spec.getEncryptionPaddings());
      throw new IllegalArgumentException(message);
    }
    // The builder does not request user authentication, and it is off by default, so this
    // condition is false here.
    if (spec.isUserAuthenticationRequired() && spec.getUserAuthenticationValidityDurationSeconds() < 1) {
      throw new IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)");
    }
    // The alias check and key generation share one lock, KEY_LOCK, so concurrent callers cannot
    // both find the alias missing and create the key twice.
    synchronized (KEY_LOCK) {
      String keystoreAlias = spec.getKeystoreAlias();
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      // AndroidKeyStore must be loaded before any lookup, and it takes no input stream.
      keyStore.load(null);
      // The key is generated only when the alias is missing, so an existing master key and the
      // data it protects are kept across calls.
      if (!keyStore.containsAlias(keystoreAlias)) {
        try {
          KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
          keyGenerator.init(spec);
          keyGenerator.generateKey();
        } catch (ProviderException e) {
          String message = e.getMessage();
          // The unchecked ProviderException is rewrapped as the checked type that prefs()
          // declares, so callers see a single failure type.
          throw new GeneralSecurityException(message, e);
        }
      }
    }
    String alias = spec.getKeystoreAlias();
    Context appContext = this.reactContext.getApplicationContext();
    if (appContext == null) {
      throw new IllegalArgumentException("need an Android context");
    }
    // Preference names use deterministic AES256_SIV, so the same key name always maps to the same
    // stored entry. Values use AES256_GCM. Both keysets are stored in FILE beside the data and are
    // wrapped by the keystore master key. Renaming FILE or the alias leaves existing entries
    // unreadable.
    return EncryptedSharedPreferences.create(FILE, alias, appContext,
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
  }

  private static final CharSequence formatHexByte(byte b) {
    // Masking with 255 turns the signed byte into 0..255 before formatting, so -1 becomes 255 and
    // prints as "ff" rather than a negative value.
    return String.format("%02x", b & 255);
  }

  // Returns the requested number of random bytes as lowercase hex and wipes the buffer afterwards.
  @ReactMethod
  public final void randomHex(int size, Promise promise) {
    Intrinsics.checkNotNullParameter(promise, "promise");
    // Sizes are checked before any buffer is allocated, and an out-of-range size rejects without
    // throwing.
    if (size < 1 || size > 64) {
      promise.reject("secret_store", "Ask for 1 to 64 bytes.");
      return;
    }
    try {
      byte[] bytes = new byte[size];
      new SecureRandom().nextBytes(bytes);
      StringBuilder sb = new StringBuilder();
      Appendable appendable = sb.append("");
      int count = 0;
      // Each byte adds exactly two lowercase hex digits, so a size of 16 gives a 32-character
      // string.
      for (byte b : bytes) {
        count++;
        if (count > 1) {
          appendable.append("");
        }
        appendable.append(formatHexByte(b));
      }
      appendable.append("");
      String result = sb.toString();
      // The byte buffer is zeroed once the string has been built. The hex string itself still
      // holds the value.
      Arrays.fill(bytes, 0, size, (byte) 0);
      promise.resolve(result);
    } catch (Exception e) {
      promise.reject("secret_store", "Secure random is unavailable.");
    }
  }

  @ReactMethod
  public final void read(String key, Promise promise) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(promise, "promise");
    try {
      SharedPreferences preferences = prefs();
      // If the key is absent, the Promise resolves with null instead of rejecting.
      promise.resolve(preferences.getString(key, null));
    } catch (Exception e) {
      promise.reject("secret_store", "Could not read the device store.");
    }
  }

  @ReactMethod
  public final void write(String key, String value, Promise promise) {
    Intrinsics.checkNotNullParameter(key, "key");
    Intrinsics.checkNotNullParameter(value, "value");
    Intrinsics.checkNotNullParameter(promise, "promise");
    try {
      SharedPreferences preferences = prefs();
      // commit() writes synchronously and returns false on failure, so a false result rejects with
      // the same message as a thrown exception.
      if (preferences.edit().putString(key, value).commit()) {
        promise.resolve(null);
      } else {
        promise.reject("secret_store", "Could not write the device store.");
      }
    } catch (Exception e) {
      promise.reject("secret_store", "Could not write the device store.");
    }
  }
}
