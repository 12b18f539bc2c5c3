/*
 * Drives a single Media3 ExoPlayer from JS calls. play posts to the main looper, finds the target
 * view by nativeID, releases any earlier player, attaches a rounded SurfaceView to the view,
 * starts playback and starts the TimelineTicker on the ticker handler. JS commands are posted to
 * the main handler as task objects, and the static FromUi methods act on the player directly.
 * player, surface, framesSeen and the ticker are shared state. release tears them down, and the
 * emit methods report BUFFERING, TIMELINE and STOPPED events to JS.
 */
package com.jalvoza.player;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import app.player.AudioDecoderLogger;
import app.player.PlaybackActionTask;
import app.player.PlaybackCommandTask;
import app.player.PlaybackListener;
import app.player.RoundRectOutlineProvider;
import app.player.TimelineTicker;
import app.views.ViewFinder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

// Plays one stream at a time into the JS view with a given nativeID. The player is touched on the
// main thread only; JS learns what happens through the three events below.
public final class PlaybackModule extends ReactContextBaseJavaModule {

    public static final String NAME = "PlaybackModule";
    /**
     * These event names are used by the emit methods below, and the tests match them exactly as
     * written.
     */
    public static final String BUFFERING = "PlaybackBuffering";
    public static final String TIMELINE = "PlaybackTimeline";
    public static final String STOPPED = "PlaybackStopped";

    private final ReactApplicationContext context;
    /**
     * Work from JS is posted here so that views and the player are touched on the main thread.
     * This handler is separate from ticker, so release clearing ticker's posts does not drop
     * commands that are already queued.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * TimelineTicker posts itself here every second; release removes everything posted here.
     */
    public final Handler ticker = new Handler(Looper.getMainLooper());

    /**
     * Set on the first rendered frame, and cleared for each new stream.
     */
    public boolean framesSeen;

    /**
     * player and surface are both null while nothing plays: play sets them together and release
     * clears them together.
     */
    private ExoPlayer player;
    private SurfaceView surface;

    public PlaybackModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * This method and removeListeners are the pair React Native's NativeEventEmitter calls. Events
     * are emitted whether or not JS listens, so both do nothing.
     */
    @ReactMethod
    public void addListener(String eventName) {
    }

    @ReactMethod
    public void removeListeners(double count) {
    }

    @ReactMethod
    public void play(String viewId, String url, double radius, Promise promise) {
        main.post(() -> {
            Activity activity = context.getCurrentActivity();
            // With no current activity the target stays null, and the instanceof check below then
            // rejects, just as it does for a missing view or a view that cannot hold children.
            View target = activity == null ? null
                    : ViewFinder.findViewByTag(activity.getWindow().getDecorView(), viewId);
            if (!(target instanceof ViewGroup)) {
                promise.reject("playback", "There is no view to play in.");
                return;
            }
            // A new stream replaces the one playing, which ends without an event.
            release(false);
            framesSeen = false;
            surface = new SurfaceView(activity);
            // The radius is used as given, with no unit conversion. The outline rounds the
            // surface's corners, and setClipToOutline makes drawing follow that outline.
            surface.setOutlineProvider(new RoundRectOutlineProvider((float) radius));
            surface.setClipToOutline(true);
            ((ViewGroup) target).addView(surface, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            player = new ExoPlayer.Builder(activity).build();
            player.addListener(new PlaybackListener(this));
            player.addAnalyticsListener(new AudioDecoderLogger());
            player.setVideoSurfaceView(surface);
            player.setMediaItem(MediaItem.fromUri(url));
            // The player must be prepared before play makes it start. The ticker is posted only
            // after player is set, so its first tick finds a player to report on.
            player.prepare();
            player.play();
            ticker.post(new TimelineTicker(this));
            // The promise resolves once playback has been started, not when frames appear. A later
            // failure reaches JS only as a STOPPED event.
            promise.resolve(null);
        });
    }

    @ReactMethod
    public void pause() {
        // The command is posted rather than run on the calling thread, so it runs after any play
        // that is already queued on the main handler.
        main.post(new PlaybackCommandTask(this, 0));
    }

    @ReactMethod
    public void stop() {
        main.post(new PlaybackCommandTask(this, 1));
    }

    @ReactMethod
    public void resume() {
        main.post(new PlaybackCommandTask(this, 2));
    }

    @ReactMethod
    public void selectAudio(String language) {
        main.post(new PlaybackActionTask(this, language));
    }

    @ReactMethod
    public void selectSubtitle(String language) {
        // Only the argument order differs from selectAudio: (language, module) selects the other
        // constructor of PlaybackActionTask.
        main.post(new PlaybackActionTask(language, this));
    }

    public static void pauseFromUi(PlaybackModule module) {
        // With no player, pausing does nothing and emits no event.
        if (module.player != null) module.player.pause();
    }

    public static void resumeFromUi(PlaybackModule module) {
        if (module.player != null) module.player.play();
    }

    public static void stopFromUi(PlaybackModule module) {
        // stopFromUi emits the "stopped" event even when nothing was playing.
        module.release(false);
        module.emitStopped("stopped");
    }

    public static void selectAudioFromUi(PlaybackModule module, String language) {
        if (module.player == null) return;
        // The new parameters are built from the current ones, so earlier choices such as a
        // subtitle setting are kept.
        module.player.setTrackSelectionParameters(module.player.getTrackSelectionParameters()
                .buildUpon().setPreferredAudioLanguage(language).build());
    }

    // An empty or null language turns subtitles off.
    public static void selectSubtitleFromUi(PlaybackModule module, String language) {
        if (module.player == null) return;
        // For example, "" or null gives off = true, while "en" gives off = false.
        boolean off = language == null || language.isEmpty();
        // When off is false the text track type is enabled again, which undoes an earlier off, and
        // "en" becomes the preferred text language. When off is true the type is disabled and the
        // preference is cleared.
        module.player.setTrackSelectionParameters(module.player.getTrackSelectionParameters()
                .buildUpon().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, off)
                .setPreferredTextLanguage(off ? null : language).build());
    }

    /**
     * Stops the ticker, releases the player and takes its surface away. With error set, the stop
     * is reported as an error.
     */
    public void release(boolean error) {
        // TimelineTicker posts itself again after each run, so removing everything queued on
        // ticker is what ends the loop.
        ticker.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        if (surface != null) {
            ((ViewGroup) surface.getParent()).removeView(surface);
            surface = null;
        }
        // Calls with error false emit nothing here. stopFromUi emits its own "stopped" event, and
        // play emits none when it replaces a stream.
        if (error) {
            emitStopped("error");
        }
    }

    // Stop info for an error that says the device cannot decode or parse the format, else null.
    public WritableMap unsupported(PlaybackException error) {
        // Only these six codes count as unsupported. Any other code, such as a bad HTTP status,
        // returns null.
        switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED:
            case PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES:
            case PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED:
            case PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED:
                // The detail is the name of the error code, taken from the exception itself.
                return stopInfo(error.getErrorCodeName());
            default:
                return null;
        }
    }

    // Stop info when the stream has video and none of its video tracks is supported, else null.
    public WritableMap unplayableVideo(Tracks tracks) {
        // For example, an H264 track with an unsupported subtype gives "video", and a handled H264
        // track gives null. A stream with only audio tracks also gives null, because containsType
        // fails.
        if (tracks.containsType(C.TRACK_TYPE_VIDEO) && !tracks.isTypeSupported(C.TRACK_TYPE_VIDEO)) {
            return stopInfo("video");
        }
        return null;
    }

    private static WritableMap stopInfo(String detail) {
        WritableMap info = Arguments.createMap();
        // The reason "unsupported" is sent under STOPPED by emitStopped(WritableMap). It stands
        // beside the plain reasons such as "stopped" and "error".
        info.putString("reason", "unsupported");
        info.putString("detail", detail);
        return info;
    }

    public void emitBuffering(boolean buffering) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("buffering", buffering);
        emit(BUFFERING, event);
    }

    // Position and duration in ms (duration -1 while unknown), and the languages of the audio and
    // text tracks that selectAudio and selectSubtitle take.
    public void emitTimeline() {
        // With no player there is nothing to report, so no event is sent.
        if (player == null) return;
        WritableArray audio = Arguments.createArray();
        WritableArray subtitles = Arguments.createArray();
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            // Each group's language comes from its first format. Groups with no language are
            // skipped, and two groups with the same language both appear in the list.
            String language = group.getTrackFormat(0).language;
            if (language == null) continue;
            if (group.getType() == C.TRACK_TYPE_AUDIO) audio.pushString(language);
            if (group.getType() == C.TRACK_TYPE_TEXT) subtitles.pushString(language);
        }
        long duration = player.getDuration();
        WritableMap event = Arguments.createMap();
        event.putDouble("position", player.getCurrentPosition());
        // While the duration is unknown the player reports C.TIME_UNSET, and that value is sent to
        // JS as -1.
        event.putDouble("duration", duration == C.TIME_UNSET ? -1 : duration);
        event.putArray("audio", audio);
        event.putArray("subtitles", subtitles);
        emit(TIMELINE, event);
    }

    public void emitStopped(String reason) {
        WritableMap event = Arguments.createMap();
        event.putString("reason", reason);
        // The event map holds only the reason.
        emitStopped(event);
    }

    public void emitStopped(WritableMap info) {
        emit(STOPPED, info);
    }

    private void emit(String name, WritableMap event) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, event);
    }
}
