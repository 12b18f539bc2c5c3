/*
 * Turns a broadcast carrying a recording job into a start request for DvrRecordingService, copying
 * the job_json extra unchanged onto a DVR_START intent.
 */
package com.jalvoza.player;

import kotlin.jvm.internal.Intrinsics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class DvrAlarmReceiver extends BroadcastReceiver {
  @Override
  public final void onReceive(Context context, Intent intent) {
    Intrinsics.checkNotNullParameter(context, "context");
    Intrinsics.checkNotNullParameter(intent, "intent");
    String job = intent.getStringExtra("job_json");
    // A broadcast without the job extra starts nothing.
    if (job == null) {
      return;
    }
    Intent serviceIntent = new Intent(context, DvrRecordingService.class);
    serviceIntent.setAction("com.jalvoza.player.DVR_START");
    serviceIntent.putExtra("job_json", job);
    // From API 26 a background app may not start a plain service, so the service is started as a
    // foreground service there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ContextCompat.startForegroundService(context, serviceIntent);
    } else {
      context.startService(serviceIntent);
    }
  }
}
