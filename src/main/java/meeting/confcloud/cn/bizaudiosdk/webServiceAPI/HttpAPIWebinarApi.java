package meeting.confcloud.cn.bizaudiosdk.webServiceAPI;

import java.util.List;

import io.reactivex.Observable;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanComment;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanCommentsCount;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Webinar comments and audience. The token is the MD5 of secret|time|meetingNo.
 */
public interface HttpAPIWebinarApi {

    @GET("webinar/commentsCount")
    Observable<BeanCommentsCount> commentsCount(@Query("meetingNo") String meetingNo, @Query("time") String time,
                                                @Query("token") String token);

    /**
     * 20 comments a page, page 1 the oldest.
     */
    @GET("webinar/comments")
    Observable<BeanComment> comments(@Query("meetingNo") String meetingNo, @Query("time") String time,
                                     @Query("token") String token, @Query("page") String page);

    /**
     * The names of the audience.
     */
    @GET("webinar/audience")
    Observable<List<String>> audience(@Query("meetingNo") String meetingNo, @Query("time") String time,
                                      @Query("token") String token);
}
