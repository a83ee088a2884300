/*
 * Gson target for a webinar's push data, which nests the push mode and the stream URL, key and
 * live URL under the JSON key webinatData.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

public class WebinarBean {
    /**
     * Null when the answer lacks webinatData, so check it before calling the inner getters.
     */
    private WebinatData webinatData;

    public WebinatData getWebinatData() {
        return webinatData;
    }

    public static class WebinatData {
        /**
         * 正常会议0  直播推流1
         */
        private int isPushVideoSteam;
        /**
         * These three have the same names and order as the parameters of
         * BizVideoService.addLiveStreamingURL.
         */
        private String streamUrl;
        private String streamKey;
        private String liveUrl;

        public int getIsPushVideoSteam() {
            return isPushVideoSteam;
        }

        public String getStreamUrl() {
            return streamUrl;
        }

        public String getStreamKey() {
            return streamKey;
        }

        public String getLiveUrl() {
            return liveUrl;
        }
    }
}
