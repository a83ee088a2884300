package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.InMeetingLiveStreamController;

/**
 * Told of each live-stream status change that BizVideoService relays from the SDK.
 */
public interface BizInMeetingLiveStreamListener {
    void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus status);
}
