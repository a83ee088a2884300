package meeting.confcloud.cn.bizaudiosdk.webservice;

import io.reactivex.Observable;
import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity;
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean;
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIService {

    /**
     * The webinar's push data. The token is the MD5 of key|timestamp|webinarNo.
     */
    @GET("webinar/pushData")
    Observable<WebinarBean> getConfRemaindTime(@Query("webinarNo") String webinarNo,
                                               @Query("timestamp") String timestamp, @Query("token") String token);

    /**
     * Remaining seconds of a concurrent meeting.
     */
    @GET("conference/remainedTimeBf")
    Observable<ConfRemainedTimeEntity> getConfRemaindTimeBf(@Query("meetingNo") String meetingNo);

    /**
     * Remaining time of a meeting, as the server words it.
     */
    @GET("conference/remainedTime")
    Observable<Object> getConfRemaindTime(@Query("meetingNo") String meetingNo, @Query("isHost") String isHost);

    /**
     * 目睹绑定状态. The token is the MD5 of key|timestamp|webinarNo.
     */
    @GET("mudu/binding")
    Observable<CheckMuduBindingEntity> checkMudubinding(@Query("webinarNo") String webinarNo,
                                                        @Query("timestamp") String timestamp,
                                                        @Query("token") String token);
}
