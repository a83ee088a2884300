/*
 * Fixtures shared by the activity tests: fixed meeting data, a reset of the SDK and module
 * singletons, a local HTTP server serving generated JSON, and a polling wait. newMeeting must run
 * before each activity is built, because it gives fresh singletons whose plain fields the SDK
 * classes read. webApi writes one JSON file keyed by meeting number and hands it to the server,
 * while waitFor idles the main looper until a condition holds.
 */
package meeting.confcloud.cn.bizaudiosdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;
import webapi.WebApiServer;

/** Test helpers: a fresh meeting of the SDK stand-in, and the web API stand-in on generated data. */
final class StandIns {
    static final long MEETING_NO = 123456789L;
    /**
     * This must equal the id the activity uses, because the SDK's changeName accepts only this
     * user's own id.
     */
    static final long MY_USER_ID = 16778240L;
    /**
     * Pairs with a push entry whose stream key is empty.
     */
    static final long NO_KEY_MEETING_NO = 987654321L;
    static final String STREAM_URL = "rtmp://127.0.0.1/live", STREAM_KEY = "key-1", LIVE_URL = "http://127.0.0.1/watch";

    /** A new SDK and new module services, in meeting MEETING_NO. */
    static InMeetingService newMeeting(boolean host) throws Exception {
        // Clears each class's static field named exactly instance, so the next getInstance builds
        // a new object. A class whose field is named otherwise makes getDeclaredField throw
        // NoSuchFieldException.
        for (Class<?> singleton : List.of(ZoomSDK.class, AudioServers.class, BizVideoService.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Runs after the reset, so these fields are set on the newly built service.
        InMeetingService meeting = ZoomSDK.getInstance().getInMeetingService();
        meeting.meetingNumber = MEETING_NO;
        meeting.meetingHost = host;
        meeting.myUserId = MY_USER_ID;
        return meeting;
    }

    /** The web API stand-in for a test class (a class rule). */
    static ExternalResource webApi() {
        return new ExternalResource() {
            private HttpServer server;

            @Override
            protected void before() throws Exception {
                server = startWebApi();
            }

            @Override
            protected void after() {
                // A zero delay stops the server at once, without waiting for open exchanges.
                server.stop(0);
            }
        };
    }

    /** Meetings "45" and "40" are webinars with that many comments, "25" is not a webinar; NO_KEY_MEETING_NO pushes without a key. */
    private static HttpServer startWebApi() throws Exception {
        // endTime is 1200 s after the server starts, written as an ISO-8601 UTC string by
        // Instant.toString.
        Map<String, Object> meeting = Map.of("audience", List.of("Li Lei", "Han Meimei"),
                "push", Map.of("isPushVideoSteam", 1, "streamUrl", STREAM_URL, "streamKey", STREAM_KEY, "liveUrl", LIVE_URL),
                "muduBinding", true, "endTime", Instant.now().plusSeconds(1200).toString());
        // Keys are meeting numbers as strings. Map.of throws IllegalArgumentException on a
        // duplicate key, so MEETING_NO and NO_KEY_MEETING_NO must differ from "45", "40" and "25".
        Map<String, Object> data = Map.of("" + MEETING_NO, meeting, "45", Map.of("webinar", true, "comments", comments(45)),
                "40", Map.of("webinar", true, "comments", comments(40)), "25", Map.of("comments", comments(25)),
                "" + NO_KEY_MEETING_NO, Map.of("push", Map.of("isPushVideoSteam", 1, "streamUrl", STREAM_URL, "streamKey", "", "liveUrl", LIVE_URL)));
        Path file = Files.createTempFile("webapi", ".json");
        Files.writeString(file, new Gson().toJson(data));
        return WebApiServer.start(file);
    }

    /**
     * Entries are numbered 1 to count; the date has no zero padding, so i = 5 gives "17 10:5" and
     * i = 45 gives "17 10:45".
     */
    private static List<Map<String, String>> comments(int count) {
        List<Map<String, String>> comments = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            comments.add(Map.of("user", "user " + i, "text", "comment " + i, "date", "17 10:" + i));
        }
        return comments;
    }

    /** Runs the main looper until the condition holds (answers of the web API arrive there). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A ten-second real-time deadline; each round sleeps 10 ms and then idles the looper so
        // that answers posted there run. A condition that already holds returns without idling.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
