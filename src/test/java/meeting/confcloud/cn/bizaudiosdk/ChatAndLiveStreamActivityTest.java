/*
 * Robolectric tests of the chat and live-stream screens opened from the meeting screen, checking
 * what they hand to the ZoomSDK controllers and what they show. The chat test passes an incoming
 * message through the meeting screen, replies to its sender, sends to everyone, and then checks
 * that a destroyed chat screen takes no more messages. The live-stream tests type stream data,
 * press start, and check the controller state and toasts, including that an empty URL starts
 * nothing.
 */
package meeting.confcloud.cn.bizaudiosdk;

import static meeting.confcloud.cn.bizaudiosdk.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import meeting.confcloud.cn.bizaudiosdk.activity.ChatMessageActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.CustomMeetingActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.LiveStreamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class ChatAndLiveStreamActivityTest {

    /** Opens the screen that the meeting screen's button starts. */
    private static <T extends Activity> ActivityController<T> openFromMeeting(CustomMeetingActivity meeting, int buttonId, Class<T> screen) {
        // The click makes the meeting screen start the target screen.
        meeting.findViewById(buttonId).performClick();
        // getNextStartedActivity returns the intent the meeting screen started, so the new screen
        // gets the meeting's extras. setup takes it through create, start and resume.
        return Robolectric.buildActivity(screen, shadowOf(meeting).getNextStartedActivity()).setup();
    }

    @Test
    public void chatScreenShowsADeliveredMessageRepliesToItsSenderAndSendsToAllUntilClosed() throws Exception {
        newMeeting(true);
        CustomMeetingActivity meeting = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        ActivityController<ChatMessageActivity> controller = openFromMeeting(meeting, R.id.tv_chatmessage, ChatMessageActivity.class);
        ChatMessageActivity chat = controller.get();

        meeting.onChatMessageReceived(new InMeetingChatMessage(42L, "Li Lei", MY_USER_ID, "Host", "Can you hear me?"));
        // The text appears only if the chat screen receives chat callbacks through the meeting
        // screen.
        assertEquals("Can you hear me?", ((EditText) chat.findViewById(R.id.etReceiveMsg)).getText().toString());

        // The test reads what was sent from this controller's sentToUserId, sentText and
        // sentToGroup fields.
        InMeetingChatController sent = ZoomSDK.getInstance().getInMeetingService().getInMeetingChatController();
        ((EditText) chat.findViewById(R.id.etSendMsg)).setText("Yes");
        chat.findViewById(R.id.btnSendOne).performClick();
        // btnSendOne goes to 42, the sender of the last received message.
        assertEquals(42L, sent.sentToUserId);
        assertEquals("Yes", sent.sentText);

        ((EditText) chat.findViewById(R.id.etSendMsg)).setText("Hello all");
        chat.findViewById(R.id.btnSendMore).performClick();
        // btnSendMore addresses the whole-meeting group.
        assertEquals(InMeetingChatController.MobileRTCChatGroup.MobileRTCChatGroup_All, sent.sentToGroup);
        assertEquals("Hello all", sent.sentText);

        // The lifecycle is run down to destroy, as when the user closes the screen.
        controller.pause().stop().destroy();
        meeting.onChatMessageReceived(new InMeetingChatMessage(43L, "Han Meimei", MY_USER_ID, "Host", "Hello?"));
        // The text is still the earlier message, so the destroyed screen heard nothing.
        assertEquals("Can you hear me?", ((EditText) chat.findViewById(R.id.etReceiveMsg)).getText().toString());
    }

    @Test
    public void liveStreamScreenStartsTheTypedStreamAndClosesAndThenTellsNoMore() throws Exception {
        newMeeting(true);
        CustomMeetingActivity meeting = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        ActivityController<LiveStreamActivity> controller = openFromMeeting(meeting, R.id.tv_livestream, LiveStreamActivity.class);
        LiveStreamActivity screen = controller.get();
        ((EditText) screen.findViewById(R.id.etstreamUrl)).setText(STREAM_URL);
        ((EditText) screen.findViewById(R.id.etstreamKey)).setText(STREAM_KEY);
        ((EditText) screen.findViewById(R.id.etliveUrl)).setText(LIVE_URL);
        screen.findViewById(R.id.btnlivestream).performClick();

        InMeetingLiveStreamController stream = ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController();
        // Pressing start must leave the controller streaming with the typed URL.
        assertTrue(stream.streaming);
        assertEquals(STREAM_URL, stream.streamUrl);
        assertEquals("推流成功", ShadowToast.getTextOfLatestToast());
        // After a successful start the screen closes itself.
        assertTrue(screen.isFinishing());

        controller.pause().stop().destroy();
        BizVideoService.getInstance(meeting).stopLiveStream();
        // Still one toast after a later stop, so the closed screen reacts to no further status
        // change.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void liveStreamScreenSaysErrorForAnEmptyUrl() throws Exception {
        newMeeting(true);
        // Opened directly with only a key typed, so the URL field stays empty.
        LiveStreamActivity screen = Robolectric.buildActivity(LiveStreamActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.etstreamKey)).setText(STREAM_KEY);
        screen.findViewById(R.id.btnlivestream).performClick();
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        // The controller is untouched: it is not streaming and has no URL.
        assertFalse(ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().streaming);
        assertNull(ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().streamUrl);
    }
}
