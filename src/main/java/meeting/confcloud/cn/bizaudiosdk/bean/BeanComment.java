/*
 * Gson target for one page of webinar comments, filled by field name from the JSON keys data,
 * username, message and dateformart.
 */
package meeting.confcloud.cn.bizaudiosdk.bean;

import java.util.List;

public class BeanComment {
    /**
     * Null when the answer has no data key.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String username;
        private String message;
        private String dateformart;

        public String getUsername() {
            return username;
        }

        public String getMessage() {
            return message;
        }

        public String getDateformart() {
            return dateformart;
        }
    }
}
