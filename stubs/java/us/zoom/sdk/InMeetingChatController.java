/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

/** Keeps the last chat message sent, to a user or to a group. */
public class InMeetingChatController {
    public enum MobileRTCChatGroup {
        MobileRTCChatGroup_All
    }

    public long sentToUserId;
    public MobileRTCChatGroup sentToGroup;
    public String sentText;

    public MobileRTCSDKError sendChatToUser(long userId, String text) {
        sentToUserId = userId;
        sentToGroup = null;
        sentText = text;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError sendChatToGroup(MobileRTCChatGroup group, String text) {
        sentToUserId = 0;
        sentToGroup = group;
        sentText = text;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }
}
