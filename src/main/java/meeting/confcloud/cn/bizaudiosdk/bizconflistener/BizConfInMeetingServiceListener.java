package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import us.zoom.sdk.InMeetingChatMessage;

/**
 * In-meeting events that AudioServers hands on to the module's screens.
 */
public interface BizConfInMeetingServiceListener {
    void onMeetingLeaveComplete(long bizConfLeaveMeetingReason);

    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);
}
