/*
 * Holds one process-wide instance that relays in-meeting events to the module's screens and
 * forwards actions to the ZoomSDK in-meeting service. Screens register as listeners, and each chat
 * message handed to addChatInfo goes to every one of them in order of registration. Chat sending
 * and meeting lock go straight to the SDK and return its error code. The end-button listener, the
 * end-button flag and the webinar name and email are plain state kept on the instance for other
 * code to read.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfEndButtonClickListener;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfInMeetingServiceListener;

import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDK;

/**
 * Chat, lock, end button and webinar registration of the meeting, for the module's screens and
 * the SDK's caller.
 */
public class AudioServers {
    private static AudioServers instance;
    /**
     * A listener added twice is called twice per message, and remove drops only its first
     * occurrence.
     */
    private final List<BizConfInMeetingServiceListener> inMeetingServiceListeners = new ArrayList<>();
    private BizConfEndButtonClickListener endButtonClickListener;
    private boolean endButtonStatus;
    private String webinarName;
    private String webinarEmail;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized AudioServers getInstance(Context context) {
        if (instance == null) {
            instance = new AudioServers();
        }
        return instance;
    }

    public void addBizConfInMeetingServiceListener(BizConfInMeetingServiceListener listener) {
        inMeetingServiceListeners.add(listener);
    }

    public void removeBizConfInMeetingServiceListener(BizConfInMeetingServiceListener listener) {
        inMeetingServiceListeners.remove(listener);
    }

    /**
     * Hands a chat message that the SDK delivered to every listener.
     */
    public void addChatInfo(InMeetingChatController chatController, InMeetingChatMessage message) {
        // Loops over a copy, so a listener may add or remove listeners inside its callback without
        // a ConcurrentModificationException.
        for (BizConfInMeetingServiceListener listener : new ArrayList<>(inMeetingServiceListeners)) {
            listener.onChatMessageReceived(message);
        }
    }

    public MobileRTCSDKError sendChatToUser(long userId, String text) {
        return getChatController().sendChatToUser(userId, text);
    }

    public MobileRTCSDKError sendChatToGroup(InMeetingChatController.MobileRTCChatGroup group, String text) {
        return getChatController().sendChatToGroup(group, text);
    }

    /**
     * Looked up on every call rather than kept, so sends go to whatever controller the SDK holds
     * at that moment.
     */
    private InMeetingChatController getChatController() {
        return ZoomSDK.getInstance().getInMeetingService().getInMeetingChatController();
    }

    /**
     * true locks and false unlocks; the SDK's error code is returned unchanged.
     */
    public MobileRTCSDKError setLockMeeting(boolean lock) {
        return ZoomSDK.getInstance().getInMeetingService().setMeetingLocked(lock);
    }

    public boolean isEndButtonStatus() {
        return endButtonStatus;
    }

    public void setEndButtonStatus(boolean endButtonStatus) {
        this.endButtonStatus = endButtonStatus;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns the notification off.
     */
    public void setEndButtonClickListener(BizConfEndButtonClickListener endButtonClickListener) {
        this.endButtonClickListener = endButtonClickListener;
    }

    /**
     * Tells the end-button listener that the end button was pressed.
     */
    public void setBizConfEndButtonClickListener(Context context, boolean endButtonStatus) {
        // With no listener set, the press is dropped without notice.
        if (endButtonClickListener != null) {
            endButtonClickListener.onEndButtonClick(context, endButtonStatus);
        }
    }

    public String getWebinarName() {
        return webinarName;
    }

    public void setWebinarName(String webinarName) {
        this.webinarName = webinarName;
    }

    public String getWebinarEmail() {
        return webinarEmail;
    }

    public void setWebinarEmail(String webinarEmail) {
        this.webinarEmail = webinarEmail;
    }
}
