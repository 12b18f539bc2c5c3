/*
 * Tests the DVR path from alarm to file. A broadcast goes to DvrAlarmReceiver, and the test checks
 * that it starts DvrRecordingService with the DVR_START action. The test then runs that service
 * under Robolectric, waits until it stops itself and compares the recorded file with the bytes
 * served. A broadcast without a job must start no service.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DvrTest {
    static void alarm(Intent intent) {
        Js.app().sendBroadcast(intent.setClass(Js.app(), DvrAlarmReceiver.class));
        // The receiver runs on the main looper, so the looper is idled before the test checks what
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alarmRecordsTheStreamIntoTheNamedFile() throws Exception {
        byte[] stream = new byte[200 * 1024];
        new Random(2).nextBytes(stream);
        try (LocalServer server = new LocalServer().serve("/live.ts", stream)) {
            String job = new JSONObject().put("url", server.url("/live.ts")).put("name", "news.ts")
                    .put("endsAt", System.currentTimeMillis() + 60_000).toString();
            alarm(new Intent().putExtra("job_json", job));

            Intent start = shadowOf(Js.app()).getNextStartedService();
            assertEquals("com.jalvoza.player.DVR_START", start.getAction());
            // The service is started with flags 0 and startId 1.
            DvrRecordingService service = Robolectric.buildService(DvrRecordingService.class, start)
                    .create().startCommand(0, 1).get();
            // The copy runs on the service's own thread, so the test polls until the service has
            // stopped itself.
            Js.waitFor(() -> shadowOf(service).isStoppedBySelf());
        }
        File recording = new File(Js.app().getFilesDir(), "recordings/news.ts");
        assertArrayEquals(stream, Files.readAllBytes(recording.toPath()));
    }

    @Test
    public void alarmWithoutAJobStartsNothing() {
        alarm(new Intent());
        assertNull(shadowOf(Js.app()).getNextStartedService());
    }
}
