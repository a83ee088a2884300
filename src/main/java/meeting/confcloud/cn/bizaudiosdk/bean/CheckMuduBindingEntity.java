/*
 * Gson target for the binding check, with a status code and a binding flag; absent keys read as 0
 * and false.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

public class CheckMuduBindingEntity {
    private int status;
    private boolean isBinding;

    public int getStatus() {
        return status;
    }

    public boolean isBinding() {
        return isBinding;
    }
}
