/*
 * Records a stream for DvrAlarmReceiver. A DVR_START intent carries job_json with the stream url,
 * the recording's name and endsAt in epoch ms. The service goes to the foreground at once, copies
 * the stream into recordings/<name> under the files dir on a thread of its own until endsAt or the
 * stream's end, and then stops that start. A job it cannot read stops the start and records
 * nothing.
 */
package com.jalvoza.player

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import java.io.File
import java.net.URL
import org.json.JSONObject

class DvrRecordingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val job = try {
            if (intent?.action != START) throw IllegalArgumentException("not a recording start")
            JSONObject(intent.getStringExtra("job_json")!!)
        } catch (error: Exception) {
            Log.w(TAG, "The recording job could not be read.", error)
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val url = job.getString("url")
        val name = job.getString("name")
        val endsAt = job.getLong("endsAt")

        getSystemService(NotificationManager::class.java)!!.createNotificationChannel(
                NotificationChannel(CHANNEL, "Recordings", NotificationManager.IMPORTANCE_LOW)
        )
        startForeground(
                startId,
                Notification.Builder(this, CHANNEL)
                        .setSmallIcon(applicationInfo.icon)
                        .setContentTitle(name)
                        .build()
        )

        // The copy runs off the main thread; the start is stopped whatever its outcome.
        Thread {
            try {
                record(url, File(File(filesDir, "recordings").apply { mkdirs() }, name), endsAt)
            } catch (error: Exception) {
                Log.w(TAG, "The recording of $name failed.", error)
            } finally {
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf(startId)
            }
        }.start()
        return START_NOT_STICKY
    }

    private fun record(url: String, file: File, endsAt: Long) {
        URL(url).openStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(64 * 1024)
                while (System.currentTimeMillis() < endsAt) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                }
            }
        }
    }

    companion object {
        const val START = "com.jalvoza.player.DVR_START"

        private const val CHANNEL = "dvr"

        private const val TAG = "DvrRecordingService"
    }
}
