/*
 * Robolectric tests of CustomMeetingActivity, run against the SDK classes under stubs and against
 * a local web API server that the class rule starts once for the whole class. Each test first
 * calls newMeeting, which resets the SDK and module singletons and sets host, user id and meeting
 * number. It then builds the activity and feeds it meeting events by calling the activity's
 * listener methods directly. Checks are made on views, toasts, logs and the fields the SDK classes
 * record. Delayed work is driven by moving the paused main looper's clock with idleFor. Web
 * answers land on the main looper at no fixed time, so tests wait for them with waitFor.
 */
package meeting.confcloud.cn.bizaudiosdk;

import static meeting.confcloud.cn.bizaudiosdk.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.activity.ChatMessageActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.CommentActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.CustomMeetingActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.LiveStreamActivity;
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Robolectric clears toasts and other shadow state before each test, so the toast counts asserted
 * below count only toasts shown in that test.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMeetingActivityTest {
    /**
     * One server serves every test in the class, from before the first test until after the last.
     * Tests reach its data only through meeting numbers it knows, such as MEETING_NO and
     * NO_KEY_MEETING_NO.
     */
    @ClassRule
    public static final ExternalResource webApi = StandIns.webApi();

    /**
     * Moves the main looper's clock forward by whole seconds and runs each task that falls due, so
     * posted delays such as the one-second monitor or the eight-second timeout fire at once
     * without real waiting.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Calls the activity's own status callback instead of going through the SDK, so no other
     * registered listener sees this status.
     */
    private static void inMeeting(CustomMeetingActivity activity) {
        activity.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_INMEETING, 0, 0);
    }

    /**
     * Robolectric's application, used for preferences and services before any activity exists.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A live-stream meeting whose host has streaming on: push data and binding fetched. */
    private static CustomMeetingActivity openLiveStreamMeeting() throws Exception {
        // The comment button turning visible is the sign that both the push data and the binding
        // answer have arrived for MEETING_NO.
        CustomMeetingActivity activity = openLiveStreamMeeting(MEETING_NO);
        waitFor(() -> activity.buttonComment.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A live-stream meeting whose host has streaming on, once its push data is asked for. */
    private static CustomMeetingActivity openLiveStreamMeeting(long meetingNo) throws Exception {
        InMeetingService meeting = newMeeting(true);
        // Overrides the MEETING_NO set by newMeeting, so the web API answers for this number; with
        // NO_KEY_MEETING_NO it returns push data whose stream key is empty.
        meeting.meetingNumber = meetingNo;
        // One configured channel carrying LIVE_URL, added before the activity is built.
        meeting.getInMeetingLiveStreamController().liveStreamChannels.add(new InMeetingLiveStreamController.LiveStreamChannel(LIVE_URL));
        // Written before the activity is built, as the tests that show the stream buttons all do.
        SharedPreferencesTools.putMyString(context(), BizVideoService.IS_SHOW_STREAM, "true");
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        inMeeting(activity);
        // Runs what the in-meeting status posted within two seconds of looper time; web answers
        // may still be pending, so callers go on to waitFor.
        idleFor(2);
        return activity;
    }

    @Test
    public void opensInMeetingAndUndoesItOnDestroy() throws Exception {
        InMeetingService meeting = newMeeting(true);
        ActivityController<CustomMeetingActivity> controller = Robolectric.buildActivity(CustomMeetingActivity.class).setup();
        CustomMeetingActivity activity = controller.get();
        // setup() ran onCreate through onResume, and by then the activity had registered itself
        // with both the in-meeting service and the meeting service.
        assertTrue(meeting.listeners.contains(activity));
        assertTrue(ZoomSDK.getInstance().getMeetingService().listeners.contains(activity));
        assertTrue(ZoomSDK.getInstance().getMeetingSettingsHelper().is720PEnabled());

        // The one-second monitor restores the start button once the live panel shows.
        activity.buttonStartLiveStream.setEnabled(false);
        // The start button is disabled and the spinner shown by hand, so the checks after
        // idleFor(1) prove that the monitor itself reset them.
        activity.progressBar2.setVisibility(View.VISIBLE);
        activity.linearLayoutLiveStream.setVisibility(View.VISIBLE);
        idleFor(1);
        assertTrue(activity.buttonStartLiveStream.isEnabled());
        assertEquals(View.GONE, activity.progressBar2.getVisibility());

        // Destroying must unregister the activity; an empty meeting-service list also shows that
        // nothing else was left registered there.
        controller.pause().stop().destroy();
        assertFalse(meeting.listeners.contains(activity));
        assertTrue(ZoomSDK.getInstance().getMeetingService().listeners.isEmpty());
    }

    @Test
    public void inMeetingStatusShowsHostButtonsRenamesHostOnceAndTellsHostChange() throws Exception {
        InMeetingService meeting = newMeeting(true);
        // The contacts flag and the UNAME preference are both set before the activity is built.
        BizVideoService.getInstance(context()).setShowContactsImg(true);
        SharedPreferencesTools.putMyString(context(), "UNAME", "Teacher Li");
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        List<Long> hostChanges = new ArrayList<>();
        activity.addHostChagneListener(hostChanges::add);

        // The host change names our own user, so the callback is passed MY_USER_ID, and the test
        // expects the same id back as the host-change listener's only argument.
        activity.onMeetingHostChanged(MY_USER_ID);
        assertEquals(List.of(MY_USER_ID), hostChanges);
        assertEquals(View.VISIBLE, activity.buttonCalling.getVisibility());
        assertEquals(View.GONE, activity.buttonConcurrency.getVisibility());
        // The SDK's changeName accepts only the caller's own user id, so this equality also shows
        // that the activity passed MY_USER_ID with the saved name.
        assertEquals("Teacher Li", meeting.myName);
        // The saved name is cleared to an empty string after use, which is what keeps the later
        // in-meeting status from renaming the user again.
        assertEquals("", SharedPreferencesTools.getMyString(context(), "UNAME"));

        // Rename by hand, then send a second in-meeting status: an unchanged name proves the
        // rename runs only once.
        meeting.myName = "renamed by hand";
        inMeeting(activity);
        assertEquals("renamed by hand", meeting.myName);

        // Losing host and then receiving another in-meeting status must hide the host-only calling
        // button again.
        meeting.meetingHost = false;
        inMeeting(activity);
        assertEquals(View.GONE, activity.buttonCalling.getVisibility());
    }

    @Test
    public void hostOfLiveStreamMeetingGetsPushDataAndBoundButtons() throws Exception {
        CustomMeetingActivity activity = openLiveStreamMeeting();
        assertEquals(View.VISIBLE, activity.buttonStartLiveStream.getVisibility());
        assertEquals(View.VISIBLE, activity.buttonAudience.getVisibility());
        // All three values equal the push entry the server holds for MEETING_NO, so they came from
        // the web answer.
        assertEquals(STREAM_URL, activity.getStreamUrl());
        assertEquals(STREAM_KEY, activity.getStreamKey());
        assertEquals(LIVE_URL, activity.getLiveUrl());
    }

    @Test
    public void pushDataWithoutAStreamKeyShowsTheStartButtonWhichThenFails() throws Exception {
        // The data for this number has only a push entry and no binding, so the wait is on the
        // start button rather than the comment button.
        CustomMeetingActivity activity = openLiveStreamMeeting(NO_KEY_MEETING_NO);
        waitFor(() -> activity.buttonStartLiveStream.getVisibility() == View.VISIBLE);
        // The SDK's start call returns SDKERR_OTHER_ERROR for the empty key, so streaming stays
        // false and the failure toast is expected.
        activity.buttonStartLiveStream.performClick();
        assertEquals("推流失败请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().streaming);
    }

    @Test
    public void nonHostOfLiveStreamMeetingHasNoPushCommentOrAudienceButton() throws Exception {
        newMeeting(false).getInMeetingLiveStreamController().liveStreamChannels
                .add(new InMeetingLiveStreamController.LiveStreamChannel(LIVE_URL));
        SharedPreferencesTools.putMyString(context(), BizVideoService.IS_SHOW_STREAM, "true");
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        // The buttons are forced visible first, so the GONE checks below prove that the in-meeting
        // status hid them rather than the layout's initial state.
        for (View button : List.of(activity.buttonStartLiveStream, activity.buttonComment, activity.buttonAudience)) {
            button.setVisibility(View.VISIBLE);
        }
        inMeeting(activity);
        idleFor(2);
        for (View button : List.of(activity.buttonStartLiveStream, activity.buttonComment, activity.buttonAudience)) {
            assertEquals(View.GONE, button.getVisibility());
        }
    }

    @Test
    public void startButtonStartsTheFetchedStreamAndWaitsEightSecondsWhenBound() throws Exception {
        CustomMeetingActivity activity = openLiveStreamMeeting();
        // The SDK records the three values it was given and tells its listeners StartSuccessed
        // inside this click, so the "Success" toast is already the latest one when the checks run.
        activity.buttonStartLiveStream.performClick();

        InMeetingLiveStreamController stream = ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController();
        assertTrue(stream.streaming);
        assertEquals(List.of(STREAM_URL, STREAM_KEY, LIVE_URL), List.of(stream.streamUrl, stream.streamKey, stream.liveUrl));
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.buttonStartLiveStream.getVisibility());
        assertFalse(activity.buttonStartLiveStream.isEnabled());
        assertEquals(View.VISIBLE, activity.progressBar2.getVisibility());

        // The timeout falls between 7 and 8 seconds after the click: the button is still disabled
        // at 7 s and enabled again at 8 s, along with the time_out toast.
        idleFor(7);
        assertFalse(activity.buttonStartLiveStream.isEnabled());
        idleFor(1);
        assertTrue(activity.buttonStartLiveStream.isEnabled());
        assertEquals(View.GONE, activity.progressBar2.getVisibility());
        assertEquals(activity.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamStatusReachesMeetingAndLiveStreamScreens() throws Exception {
        // A non-host meeting, so the activity should show no host toast when the stream starts.
        newMeeting(false);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        // Registers the activity with the module service's live-stream listeners, so the service's
        // start and stop calls reach it.
        BizVideoService.getInstance(activity).addBizInMeetingLiveStreamController(activity);
        Robolectric.buildActivity(LiveStreamActivity.class).setup();

        BizVideoService.getInstance(activity).addLiveStreamingURL(STREAM_URL, STREAM_KEY, LIVE_URL);
        assertEquals(1, ShadowToast.shownToastCount()); // the live-stream screen's; no host toast
        assertEquals("推流成功", ShadowToast.getTextOfLatestToast());

        activity.buttonStartLiveStream.setVisibility(View.VISIBLE);
        // The start button is forced visible just before this call, so the GONE check proves that
        // the stop status hid it.
        BizVideoService.getInstance(activity).stopLiveStream();
        assertEquals("推流失败或停止", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.buttonStartLiveStream.getVisibility());

        // The stop produced the latest toast, and the count has reached 2, so stop added exactly
        // one toast and this timeout status adds none; only the button comes back.
        activity.onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartTimeout);
        assertEquals(View.VISIBLE, activity.buttonStartLiveStream.getVisibility());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void stopButtonStopsTheStreamOrSaysThereIsNone() throws Exception {
        newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        // Nothing is streaming yet, so the SDK's stop returns SDKERR_WRONG_USEAGE, and the error
        // toast is expected.
        activity.tv_livestreamStop.performClick();
        assertEquals("SDK错误", ShadowToast.getTextOfLatestToast());

        // Starts a stream through the module service, so the second click has a stream to stop.
        BizVideoService.getInstance(activity).addLiveStreamingURL(STREAM_URL, STREAM_KEY, LIVE_URL);
        activity.tv_livestreamStop.performClick();
        assertEquals("推流停止", ShadowToast.getTextOfLatestToast());
        assertFalse(ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().streaming);
    }

    @Test
    public void lockAndUnlockButtonsLockTheMeeting() throws Exception {
        // A host meeting is needed, because the SDK's setMeetingLocked refuses a non-host with
        // SDKERR_WRONG_USEAGE and leaves the lock unchanged.
        InMeetingService meeting = newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        activity.tv_lockMeeting.performClick();
        assertTrue(meeting.meetingLocked);
        activity.tv_nolockMeeting.performClick();
        assertFalse(meeting.meetingLocked);
    }

    @Test
    public void concurrencyReminderShowsFifteenMinutesAheadAndItsButtonsCloseIt() throws Exception {
        newMeeting(true);
        BizVideoService.getInstance(context()).setConCurrencyID(true);
        BizVideoService.getInstance(context()).setShowConcurrentyImg(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        inMeeting(activity);
        assertEquals(View.VISIBLE, activity.buttonConcurrency.getVisibility());
        // The reminder text arrives only with the web answer; it must be the dialog_delay string
        // formatted with 15.
        waitFor(() -> activity.msgConcurrency.length() > 0);
        assertEquals(activity.getString(R.string.dialog_delay, 15), activity.msgConcurrency.getText().toString());

        // The dialog is due 1200 - 900 = 300 s after the server started, minus the time earlier
        // tests used. It is hidden at 270 s and shown by 300 s on condition that those tests took
        // under 30 s.
        Dialog dialog = activity.dialogConcurrencyRemaindTime;
        // 1200 s counted from the stand-in's start, less the 15 minutes: at most 5 minutes.
        idleFor(270);
        assertFalse(dialog.isShowing());
        idleFor(30);
        assertTrue(dialog.isShowing());
        activity.delayno.performClick();
        assertFalse(dialog.isShowing());

        // A zero delay shows the same dialog once the looper runs; the test then checks that the
        // other button also closes it.
        activity.startConCurrencyRemaind(0);
        idleFor(1);
        assertTrue(dialog.isShowing());
        activity.delay.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void hostWithPromptTimeAsksTheRemainingTimeAndLogsIt() throws Exception {
        newMeeting(true);
        SharedPreferencesTools.putMyString(context(), BizVideoService.IS_DISPLAY_PROMPT_TIME, "true");
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        inMeeting(activity);
        // The test expects a log under the activity's tag that carries both the remaind_time call
        // and a status of 100, which shows that the answer came back.
        waitFor(() -> ShadowLog.getLogsForTag("CustomMeetingActivity").stream()
                .anyMatch(log -> log.msg.contains("remaind_time") && log.msg.contains("status=100")));
        // The concurrency flag was never set, so the concurrency button stays hidden.
        assertEquals(View.GONE, activity.buttonConcurrency.getVisibility());
    }

    @Test
    public void leaveReasonsShowTheirMessages() throws Exception {
        InMeetingService meeting = newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        // Code 2 with a host meeting gives no toast at all, while the same code for a non-host
        // gives the close-by-host message.
        activity.onMeetingLeaveComplete(2);
        assertEquals(0, ShadowToast.shownToastCount());
        meeting.meetingHost = false;
        activity.onMeetingLeaveComplete(2);
        assertEquals(activity.getString(R.string.meeting_is_close_host), ShadowToast.getTextOfLatestToast());
        activity.onMeetingLeaveComplete(6);
        assertEquals(activity.getString(R.string.meeting_is_over), ShadowToast.getTextOfLatestToast());
        // With the concurrency flag set, code 6 gives meeting_end_reached instead of
        // meeting_is_over.
        BizVideoService.getInstance(activity).setConCurrencyID(true);
        activity.onMeetingLeaveComplete(6);
        assertEquals(activity.getString(R.string.meeting_end_reached), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endButtonIsHandedToTheCallersListenerOnlyWhenItsFlagIsSet() throws Exception {
        newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        List<Boolean> told = new ArrayList<>();
        AudioServers.getInstance(activity).setEndButtonClickListener((context, status) -> told.add(status));
        // With the status flag unset, the click is left to the activity: it returns false and the
        // listener is not called.
        assertFalse(activity.onClickEndButton());
        assertTrue(told.isEmpty());
        AudioServers.getInstance(activity).setEndButtonStatus(true);
        // Once the flag is set, the click is reported as handled and the listener receives status
        // true exactly once.
        assertTrue(activity.onClickEndButton());
        assertEquals(List.of(true), told);
    }

    @Test
    public void webinarRegistrationNeedsBothNameAndEmail() throws Exception {
        newMeeting(false);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        AudioServers.getInstance(activity).setWebinarName("Li Lei");
        InMeetingEventHandler handler = new InMeetingEventHandler();
        // With only a name set, the handler is not filled in; once the email is set too, the next
        // request passes both.
        activity.onJoinWebinarNeedUserNameAndEmail(handler);
        assertNull(handler.registeredName);
        AudioServers.getInstance(activity).setWebinarEmail("lilei@example.com");
        activity.onJoinWebinarNeedUserNameAndEmail(handler);
        assertEquals(List.of("Li Lei", "lilei@example.com"), List.of(handler.registeredName, handler.registeredEmail));
    }

    @Test
    public void snackbarShowsThePromptTextOrTheDefaultReminder() throws Exception {
        newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        activity.setExcessTime(10);
        activity.switchSnackBar(true);
        // A zero-second idle runs the tasks posted for the current time, which lets the snackbar
        // show.
        idleFor(0);
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.toast_end_of_the_meeting_reminding, 10), text.getText().toString());
        assertTrue(text.isShown());

        // The TextView fetched earlier is checked again, so the prompt text must replace the
        // default reminder in that same view.
        SharedPreferencesTools.putMyString(activity, BizVideoService.PROMPT_TEXT, "还有10分钟");
        activity.switchSnackBar(true);
        idleFor(0);
        assertEquals("还有10分钟", text.getText().toString());
    }

    @Test
    public void buttonsOpenTheOtherScreensWithTheMeetingNumber() throws Exception {
        newMeeting(true);
        CustomMeetingActivity activity = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        View[] buttons = {activity.buttonComment, activity.buttonAudience, activity.tv_chatmessage, activity.tv_livestream};
        Class<?>[] screens = {CommentActivity.class, AudienceActivity.class, ChatMessageActivity.class, LiveStreamActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // For the first two buttons (i = 0, 1) the extra is MEETING_NO as a string,
            // "123456789"; the chat and live-stream screens get no extra and read null.
            assertEquals(i < 2 ? "" + MEETING_NO : null, intent.getStringExtra("MeetingNo"));
        }
    }
}
