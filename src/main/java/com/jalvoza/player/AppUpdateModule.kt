/*
 * Exposes a React Native module that downloads an APK, checks its SHA-256 and hands it to the
 * system package installer, along with helpers that report whether installs from this app are
 * allowed and open the matching settings screen. install starts a background thread that runs
 * runInstall, which calls download. download uses open to follow redirects and emits progress
 * events while it streams. JS learns the outcome only through the promise and the PROGRESS events.
 * The file always lands at one fixed path under the cache directory, and each download empties
 * that directory first.
 */
package com.jalvoza.player

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

class AppUpdateModule(private val context: ReactApplicationContext) :
        ReactContextBaseJavaModule(context) {

    /**
     * Gates canInstall and install: with it false, the first reports false and the second rejects.
     */
    private val sideload = true

    /**
     * Runs on the install thread, never the JS thread. It returns the APK only when the hex
     * SHA-256 of every byte received equals sha256 exactly, so the expected value must already be
     * lowercase hex.
     */
    private fun download(url: String, sha256: String): File {
        val directory = File(context.cacheDir, "updates")
        directory.mkdirs()
        // Clear any earlier download.
        directory.listFiles()?.forEach { it.delete() }
        val file = File(directory, "nixis-update.apk")

        val connection = open(URL(url))
        val digest = MessageDigest.getInstance("SHA-256")
        try {
            // open returns the first non-redirect response, so an error status from the final hop
            // is rejected here.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException("HTTP ${connection.responseCode}")
            }

            // This is -1 when the server sends no length. In that case progress carries total -1,
            // and only the 512 KiB step triggers reports, because received never equals it.
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var received = 0L
                    var reported = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        // Each buffer is hashed as it is written, so the file never has to be read
                        // back.
                        digest.update(buffer, 0, read)
                        received += read
                        // Report progress every 512 KiB and once the whole file has arrived.
                        if (received - reported >= 512 * 1024 || received == total) {
                            // Example with a known 1.2 MiB length and 64 KiB reads: reports go out
                            // at 512 KiB, at 1 MiB and at 1.2 MiB.
                            reported = received
                            progress(received, total)
                        }
                    }
                }
            }
        } finally {
            connection.disconnect()
        }

        // %02x on a Byte gives two digits even for negative values (-1 becomes ff), so the result
        // is 64 lowercase characters.
        val actual = digest.digest().joinToString("") { "%02x".format(it) }
        if (actual != sha256) {
            // A mismatched file is removed, so it can never reach the installer.
            file.delete()
            throw ChecksumException()
        }
        return file
    }

    private fun open(url: URL): HttpURLConnection {
        var target = url
        // Redirects are followed here, at most five of them.
        repeat(5) {
            val connection = target.openConnection() as HttpURLConnection
            // Disabled so that 3xx responses reach this loop instead of being followed inside the
            // connection.
            connection.instanceFollowRedirects = false
            connection.connectTimeout = 15_000
            connection.readTimeout = 30_000
            val status = connection.responseCode
            // At most five requests are made: the original URL and four redirect targets. If the
            // fifth still answers 3xx, the loop ends and the exception below is thrown.
            if (status !in 300..399) return connection
            // The Location may be absolute or relative to the URL it came from.
            target = URL(target, connection.getHeaderField("Location"))
            // Each redirect connection is closed before the next request is opened.
            connection.disconnect()
        }
        throw IllegalStateException("Too many redirects")
    }

    /**
     * Emits through the device event emitter. Both values are sent as doubles because the bridge
     * map has no long type.
     */
    private fun progress(received: Long, total: Long) {
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit(PROGRESS, Arguments.createMap().apply {
                    putDouble("received", received.toDouble())
                    putDouble("total", total.toDouble())
                })
    }

    /**
     * Thrown only by download on a digest mismatch, so that runInstall can reject with its own
     * code.
     */
    class ChecksumException : Exception()

    /**
     * Empty methods that JS event emitters call when subscribing and unsubscribing. The module
     * keeps no listener state and emits either way.
     */
    @ReactMethod
    fun addListener(eventName: String) {}

    @ReactMethod
    fun removeListeners(count: Double) {}

    override fun getName(): String = NAME

    override fun getConstants(): MutableMap<String, Any> =
            mutableMapOf(
                    "channel" to SIDELOAD,
                    "versionCode" to 31,
                    "versionName" to "1.28"
            )

    @ReactMethod
    fun canInstall(promise: Promise) {
        if (!sideload) {
            promise.resolve(false)
            return
        }

        // On Android 8 and later, the per-app install permission applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            promise.resolve(context.packageManager.canRequestPackageInstalls())
            return
        }

        // Older releases use the single global unknown-sources setting. A missing setting counts
        // as 0, which means not allowed.
        @Suppress("DEPRECATION")
        val allowed =
                Settings.Secure.getInt(
                        context.contentResolver,
                        Settings.Secure.INSTALL_NON_MARKET_APPS,
                        0
                ) == 1

        promise.resolve(allowed)
    }

    @ReactMethod
    fun install(url: String, sha256: String, promise: Promise) {
        if (!sideload) {
            promise.reject("not_sideload", "This build updates through its store.")
            return
        }

        // Download and hash off the JS thread.
        Thread { runInstall(this, url, sha256, promise) }.start()
    }

    @ReactMethod
    fun openInstallSettings(promise: Promise) {
        val intent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The package URI opens this app's own unknown-sources entry.
                    Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:${context.packageName}")
                    )
                } else {
                    Intent(Settings.ACTION_SECURITY_SETTINGS)
                }

        // A device may have no such setting to open.
        try {
            // NEW_TASK is required because the start comes from the application context rather
            // than an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            promise.resolve(null)
        } catch (error: ActivityNotFoundException) {
            promise.reject("no_settings", "This device has no install setting to open.", error)
        }
    }

    companion object {
        const val NAME = "AppUpdateModule"

        const val PROGRESS = "AppUpdateProgress"

        private const val SIDELOAD = "android-sideload"

        /**
         * Settles the promise exactly once. It resolves after the installer screen is launched,
         * not after the install completes, or it rejects with checksum or download.
         */
        private fun runInstall(
                module: AppUpdateModule,
                url: String,
                sha256: String,
                promise: Promise
        ) {
            try {
                // The computed digest is lowercase hex.
                val file = module.download(url, sha256.lowercase())

                // getUriForFile needs a FileProvider registered under this authority whose paths
                // cover cache/updates. Otherwise it throws, and the promise is rejected with
                // download.
                val uri = FileProvider.getUriForFile(
                        module.context,
                        "${module.context.packageName}.updates",
                        file
                )

                // The read grant lets the installer open the content URI.
                module.context.startActivity(
                        Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, APK_TYPE)
                                .addFlags(
                                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                                Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                )

                promise.resolve(null)
            } catch (error: ChecksumException) {
                // ChecksumException is caught before the general Exception, so it keeps its own
                // rejection code.
                promise.reject("checksum", "The download did not match the release.", error)
            } catch (error: Exception) {
                promise.reject("download", "The update could not be downloaded.", error)
            }
        }

        private const val APK_TYPE = "application/vnd.android.package-archive"
    }
}
