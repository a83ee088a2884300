/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingLiveStreamController {
    public enum MobileRTCLiveStreamStatus {
        MobileRTCLiveStreamStatus_StartSuccessed,
        MobileRTCLiveStreamStatus_StartFailedOrEnded,
        MobileRTCLiveStreamStatus_StartTimeout
    }

    public interface InMeetingLiveStreamListener {
        void onLiveStreamStatusChange(MobileRTCLiveStreamStatus status);
    }

    public static class LiveStreamChannel {
        private final String liveStreamUrl;

        public LiveStreamChannel(String liveStreamUrl) {
            this.liveStreamUrl = liveStreamUrl;
        }

        public String getLiveStreamUrl() {
            return liveStreamUrl;
        }
    }

    /** The meeting's configured live-stream channels. */
    public final List<LiveStreamChannel> liveStreamChannels = new ArrayList<>();
    public boolean streaming;
    public String streamUrl, streamKey, liveUrl;
    private final List<InMeetingLiveStreamListener> listeners = new ArrayList<>();

    public void addListener(InMeetingLiveStreamListener listener) {
        listeners.add(listener);
    }

    public List<LiveStreamChannel> getLiveStreamChannels() {
        return liveStreamChannels;
    }

    /**
     * This stub sets streaming and calls every listener with StartSuccessed inside the call
     * itself, unlike the real SDK, which reports the live-stream status later through its
     * listener.
     */
    public MobileRTCSDKError startLiveStreamWithStreamingURL(String streamUrl, String streamKey, String liveUrl) {
        if (streamUrl == null || streamUrl.isEmpty() || streamKey == null || streamKey.isEmpty()) {
            return MobileRTCSDKError.SDKERR_OTHER_ERROR;
        }
        this.streamUrl = streamUrl;
        this.streamKey = streamKey;
        this.liveUrl = liveUrl;
        streaming = true;
        notifyStatus(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError stopLiveStream() {
        if (!streaming) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        streaming = false;
        notifyStatus(MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    private void notifyStatus(MobileRTCLiveStreamStatus status) {
        for (InMeetingLiveStreamListener listener : new ArrayList<>(listeners)) {
            listener.onLiveStreamStatusChange(status);
        }
    }
}
