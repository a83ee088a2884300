/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

/** The meeting's state sits in plain fields that the host program (or a test) sets. */
public class InMeetingService {
    public final List<InMeetingServiceListener> listeners = new ArrayList<>();
    public boolean meetingHost;
    public long myUserId;
    public String myName;
    public long meetingNumber;
    public boolean meetingLocked;
    private final InMeetingLiveStreamController liveStreamController = new InMeetingLiveStreamController();
    private final InMeetingChatController chatController = new InMeetingChatController();

    public void addListener(InMeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public boolean isMeetingHost() {
        return meetingHost;
    }

    public long getMyUserID() {
        return myUserId;
    }

    public InMeetingUserInfo getMyUserInfo() {
        return new InMeetingUserInfo(myUserId);
    }

    /**
     * This stub renames only the caller's own user and returns false for any other id, whereas the
     * real SDK also lets a host rename other participants.
     */
    public boolean changeName(String name, long userId) {
        if (userId != myUserId) {
            return false;
        }
        myName = name;
        return true;
    }

    public long getCurrentMeetingNumber() {
        return meetingNumber;
    }

    public MobileRTCSDKError setMeetingLocked(boolean lock) {
        if (!meetingHost) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        meetingLocked = lock;
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public InMeetingLiveStreamController getInMeetingLiveStreamController() {
        return liveStreamController;
    }

    public InMeetingChatController getInMeetingChatController() {
        return chatController;
    }
}
