/*
 * Keeps one instance per process that wraps the ZoomSDK live-stream controller and meeting
 * settings. On the first getInstance it loads config.properties and registers a single SDK
 * live-stream listener. That listener passes each status change to the module's own listeners,
 * which are added without duplicates and removed by the code that added them. Starting and
 * stopping a stream return the SDK's error code unchanged. The display settings are read from the
 * stored strings on every call, so a value stored through SharedPreferencesTools counts from the
 * next read.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDK;

/**
 * Live streaming, video quality and the meeting screen's settings. The settings read with a
 * Context are stored strings ("true" turns them on); the others have a setter each.
 */
public class BizVideoService {
    /**
     * Preference keys read by the getters below; they are public so that code writing the values
     * uses the same keys.
     */
    public static final String IS_SHOW_STREAM = "IS_SHOW_STREAM";
    public static final String IS_DISPLAY_PROMPT_TIME = "IS_DISPLAY_PROMPT_TIME";
    public static final String PROMPT_TEXT = "PROMPT_TEXT";
    private static BizVideoService instance;
    private final List<BizInMeetingLiveStreamListener> liveStreamListeners = new ArrayList<>();
    private Context videoContext;
    private boolean conCurrencyID;
    private boolean showConcurrentyImg;
    private boolean showContactsImg;

    /**
     * Private, so the instance is built only through getInstance, and this constructor's SDK
     * listener is registered once.
     */
    private BizVideoService(Context context) {
        // The web API's base URL is read from config.properties, so it is loaded before any
        // screen asks for it.
        PropertiesTools.getPropertiesIns(context, "config.properties");
        // The SDK's in-meeting service is looked up here, so the first getInstance must come after
        // the SDK can supply it.
        getLiveStreamController().addListener(new InMeetingLiveStreamController.InMeetingLiveStreamListener() {
            @Override
            public void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus status) {
                // Loops over a copy, so a listener may remove itself during the callback.
                for (BizInMeetingLiveStreamListener listener : new ArrayList<>(liveStreamListeners)) {
                    listener.onLiveStreamStatusChange(status);
                }
            }
        });
    }

    public static synchronized BizVideoService getInstance(Context context) {
        if (instance == null) {
            // The application context is passed instead of the caller's, so the instance does not
            // hold on to a screen after it closes.
            instance = new BizVideoService(context.getApplicationContext());
        }
        return instance;
    }

    private InMeetingLiveStreamController getLiveStreamController() {
        return ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController();
    }

    public void addBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener listener) {
        // The contains check keeps each listener once, so it gets one call per status change.
        if (!liveStreamListeners.contains(listener)) {
            liveStreamListeners.add(listener);
        }
    }

    public void removeBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener listener) {
        liveStreamListeners.remove(listener);
    }

    /**
     * The three strings go to the SDK in the same order, and the SDK's error code is returned as
     * is.
     */
    public MobileRTCSDKError addLiveStreamingURL(String streamUrl, String streamKey, String liveUrl) {
        return getLiveStreamController().startLiveStreamWithStreamingURL(streamUrl, streamKey, liveUrl);
    }

    public MobileRTCSDKError stopLiveStream() {
        return getLiveStreamController().stopLiveStream();
    }

    public void setVideoContext(Context context) {
        videoContext = context;
    }

    public void setVideoQuality720p(boolean enable) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(enable);
    }

    public boolean isMeetingHost() {
        return ZoomSDK.getInstance().getInMeetingService().isMeetingHost();
    }

    public boolean isConCurrencyID() {
        return conCurrencyID;
    }

    public void setConCurrencyID(boolean conCurrencyID) {
        this.conCurrencyID = conCurrencyID;
    }

    public boolean isShowConcurrentyImg() {
        return showConcurrentyImg;
    }

    public void setShowConcurrentyImg(boolean showConcurrentyImg) {
        this.showConcurrentyImg = showConcurrentyImg;
    }

    public boolean isShowContactsImg() {
        return showContactsImg;
    }

    public void setShowContactsImg(boolean showContactsImg) {
        this.showContactsImg = showContactsImg;
    }

    /**
     * Boolean.parseBoolean ignores letter case, so "true" or "TRUE" turns the setting on. Any
     * other text, including the "" of an unset key, turns it off.
     */
    public boolean getIsShowStream(Context context) {
        return Boolean.parseBoolean(SharedPreferencesTools.getMyString(context, IS_SHOW_STREAM));
    }

    /**
     * Same rule as getIsShowStream, applied to its own key.
     */
    public boolean isDisplayPromptTime(Context context) {
        return Boolean.parseBoolean(SharedPreferencesTools.getMyString(context, IS_DISPLAY_PROMPT_TIME));
    }

    /**
     * The end-of-meeting prompt; "" when unset.
     */
    public String getPromptText(Context context) {
        return SharedPreferencesTools.getMyString(context, PROMPT_TEXT);
    }
}
