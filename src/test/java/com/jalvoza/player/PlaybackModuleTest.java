/*
 * Tests PlaybackModule end to end under Robolectric. Each test builds MainActivity with a
 * FrameLayout tagged with nativeID "player" and serves generated silent MP3 files from a
 * LocalServer. It then reads the module's events through Js. The helpers find the last timeline
 * position, list events as name or name:reason, and play until any STOPPED event arrives. The
 * cases cover natural end, pause, resume and stop from JS, reported failures, and which errors and
 * tracks count as unsupported.
 */
package com.jalvoza.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.ImmutableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackModuleTest {
    final Js js = new Js();
    final PlaybackModule playback = js.module("PlaybackModule");
    /**
     * The server holds two files: a clip of about 1 s and a long file of about 30 s.
     */
    final LocalServer server = new LocalServer().serve("/clip.mp3", mp3(1)).serve("/long.mp3", mp3(30));
    final FrameLayout view;

    public PlaybackModuleTest() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // What JS renders: a view with the nativeID "player" (React Native's view_tag_native_id key).
        view = new FrameLayout(screen);
        view.setTag(2131362080, "player");
        screen.setContentView(view);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * About the given seconds of MPEG audio frames (128 kbps, 44.1 kHz, silent). The device here
     * has no MP3 decoder, so the player runs on its own clock, which the looper's time drives.
     */
    static byte[] mp3(int seconds) {
        // A frame is 417 bytes, and 38 frames make about one second. For example, mp3(30)
        // allocates 417 × 38 × 30 = 475,380 bytes.
        ByteBuffer mp3 = ByteBuffer.allocate(417 * 38 * seconds);
        while (mp3.hasRemaining()) {
            // Each frame is a 4-byte header followed by 413 bytes that stay zero, because the
            // position jumps over them.
            mp3.put(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0}).position(mp3.position() + 413);
        }
        return mp3.array();
    }

    double lastPosition() {
        // The search walks back from the newest event. It must only be called once a TIMELINE
        // event exists.
        for (int i = js.events.size() - 1; ; i--) {
            if (js.events.get(i)[0].equals(PlaybackModule.TIMELINE)) {
                return (Double) ((WritableMap) js.events.get(i)[1]).toHashMap().get("position");
            }
        }
    }

    List<String> events() {
        List<String> names = new ArrayList<>();
        for (Object[] event : js.events) {
            Object detail = ((WritableMap) event[1]).toHashMap().get("reason");
            // A stop event whose reason is "ended" is listed as PlaybackStopped:ended.
            names.add(detail == null ? (String) event[0] : event[0] + ":" + detail);
        }
        return names;
    }

    void playUntilStopped(String path) {
        Js.call(p -> playback.play("player", server.url(path), 12, p)).resolved();
        Js.waitFor(() -> events().stream().anyMatch(name -> name.startsWith(PlaybackModule.STOPPED)));
    }

    @Test
    public void playsIntoTheViewToTheEnd() {
        playUntilStopped("/clip.mp3");
        List<String> events = events();
        // A buffering event must come before the first timeline event.
        assertTrue(events.indexOf(PlaybackModule.BUFFERING) < events.indexOf(PlaybackModule.TIMELINE));
        assertEquals(PlaybackModule.STOPPED + ":ended", events.get(events.size() - 1));
        // The surface has been removed again, so the view has no children.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void pausesResumesAndStopsFromJs() {
        Js.call(p -> playback.play("player", server.url("/long.mp3"), 0, p)).resolved();
        // The test waits until more than a second has played, so the pause happens mid-stream.
        Js.waitFor(() -> events().contains(PlaybackModule.TIMELINE) && lastPosition() > 1000);
        playback.pause();
        int seen = js.events.size();
        // The test waits for two more events, so any tick already queued is out of the way.
        Js.waitFor(() -> js.events.size() > seen + 1);
        double paused = lastPosition();
        int later = js.events.size();
        Js.waitFor(() -> js.events.size() > later + 1);
        // The position must not change between ticks while playback is paused.
        assertEquals(paused, lastPosition(), 0);

        playback.resume();
        Js.waitFor(() -> lastPosition() > paused);
        playback.stop();
        Js.waitFor(() -> events().contains(PlaybackModule.STOPPED + ":stopped"));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void failuresAreReported() {
        // No view has the nativeID "nothing", so play is rejected with "playback".
        assertEquals("playback", Js.call(p -> playback.play("nothing", server.url("/clip.mp3"), 0, p)).code);
        // /missing.mp3 answers 404, so playback stops with the reason "error".
        playUntilStopped("/missing.mp3");
        assertEquals(PlaybackModule.STOPPED + ":error", events().get(events().size() - 1));
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void onlyUndecodableStreamsAreUnsupported() {
        assertEquals("unsupported", playback.unsupported(new PlaybackException("no decoder", null,
                PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED)).toHashMap().get("reason"));
        assertNull(playback.unsupported(new PlaybackException("gone", null,
                PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS)));

        assertNotNull(playback.unplayableVideo(tracks(MimeTypes.VIDEO_H264, C.FORMAT_UNSUPPORTED_SUBTYPE)));
        assertNull(playback.unplayableVideo(tracks(MimeTypes.VIDEO_H264, C.FORMAT_HANDLED)));
        assertNull(playback.unplayableVideo(tracks(MimeTypes.AUDIO_RAW, C.FORMAT_UNSUPPORTED_SUBTYPE)));
    }

    /**
     * Builds a Tracks with one group holding one format at the given support level. The group is
     * not adaptive and not selected.
     */
    static Tracks tracks(String mimeType, int support) {
        TrackGroup group = new TrackGroup(new Format.Builder().setSampleMimeType(mimeType).build());
        return new Tracks(ImmutableList.of(
                new Tracks.Group(group, false, new int[]{support}, new boolean[]{false})));
    }
}
