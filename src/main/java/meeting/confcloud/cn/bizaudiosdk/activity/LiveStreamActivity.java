/*
 * Submits a live-stream push target through the BizVideoService singleton and reports stream
 * status changes as toasts. The activity registers as the live-stream listener on creation and
 * removes itself on destruction. The button reads the three text fields, passes them to
 * addLiveStreamingURL and finishes the activity.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import meeting.confcloud.cn.bizaudiosdk.BizInMeetingLiveStreamListener;
import meeting.confcloud.cn.bizaudiosdk.BizVideoService;
import meeting.confcloud.cn.bizaudiosdk.R;

import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.MobileRTCSDKError;

public class LiveStreamActivity extends Activity implements BizInMeetingLiveStreamListener {

    Button btnlivestream;
    EditText etstreamUrl, etstreamKey, etliveUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livestream);
        // Registering before the button can be pressed means status changes from this activity's
        // own request can reach onLiveStreamStatusChange while it is alive.
        BizVideoService.getInstance(LiveStreamActivity.this).addBizInMeetingLiveStreamController(this);
        btnlivestream = findViewById(R.id.btnlivestream);
        etstreamUrl = findViewById(R.id.etstreamUrl);
        etstreamKey = findViewById(R.id.etstreamKey);
        etliveUrl = findViewById(R.id.etliveUrl);
        btnlivestream.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getLiveStream();
                // The activity finishes right after submitting. It stops receiving status
                // callbacks once it is destroyed.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here pairs with the registration in onCreate, so the service stops
        // calling a finished activity.
        BizVideoService.getInstance(LiveStreamActivity.this).removeBizInMeetingLiveStreamController(this);
    }

    /**
     * 添加直播推流地址
     */
    private void getLiveStream() {
        // The three fields are passed as typed, in the order stream URL, stream key and live URL,
        // without checking for empty text.
        MobileRTCSDKError SDKError = BizVideoService.getInstance(LiveStreamActivity.this).addLiveStreamingURL(
                etstreamUrl.getText().toString(),
                etstreamKey.getText().toString(),
                etliveUrl.getText().toString());
        // Only SDKERR_OTHER_ERROR produces the toast; any other returned code, success or not,
        // passes silently.
        if (SDKError == MobileRTCSDKError.SDKERR_OTHER_ERROR) {
            Toast.makeText(LiveStreamActivity.this, "ERROR", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus mobileRTCLiveStreamStatus) {
        // Three statuses get a toast; any other status value is ignored.
        if (mobileRTCLiveStreamStatus == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed) {
            Toast.makeText(LiveStreamActivity.this, "推流成功", Toast.LENGTH_SHORT).show();
        } else if (mobileRTCLiveStreamStatus == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded) {
            Toast.makeText(LiveStreamActivity.this, "推流失败或停止", Toast.LENGTH_SHORT).show();
        } else if (mobileRTCLiveStreamStatus == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartTimeout) {
            Toast.makeText(LiveStreamActivity.this, "推流请求超时", Toast.LENGTH_SHORT).show();
        }
    }
}
