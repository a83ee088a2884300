/*
 * Callback that receives the user id of the meeting's new host.
 */
package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

/**
 * 主持人改变监听
 */
public interface BizConfMeetingHostChangeListener {
    void onMeetingHostChangedBizConf(long userId);
}
