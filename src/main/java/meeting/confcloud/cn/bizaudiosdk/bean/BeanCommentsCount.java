/*
 * Gson target for the comment count and the webinar flag; absent keys read as 0 and false.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

public class BeanCommentsCount {
    private int count;
    private boolean iswebinar;

    public int getCount() {
        return count;
    }

    public boolean isIswebinar() {
        return iswebinar;
    }
}
