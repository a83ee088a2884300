/*
 * Gson target for a concurrent meeting's remaining time, with a status code and remaind_time;
 * absent keys read as 0.
 */
package meeting.confcloud.cn.bizaudiosdk.webservice.bean;

public class ConfRemainedTimeEntity {
    private int status;
    /**
     * Seconds.
     */
    private int remaind_time;

    public int getStatus() {
        return status;
    }

    public int getRemaind_time() {
        return remaind_time;
    }
}
