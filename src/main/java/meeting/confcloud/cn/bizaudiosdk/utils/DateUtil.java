/*
 * Clock helper; the value is wall-clock time since the epoch, so it moves if the device clock is
 * changed.
 */
package meeting.confcloud.cn.bizaudiosdk.utils;

public class DateUtil {

    /**
     * Now, in milliseconds.
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }
}
