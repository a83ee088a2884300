/*
 * Displays incoming meeting chat and sends replies through the AudioServers singleton. The
 * activity subscribes as a listener in onCreate and unsubscribes in onDestroy. Between those two
 * calls, each received message overwrites the shown text and the stored sender id. The
 * reply-to-one button reads that stored id, so it targets whoever sent the latest message, while
 * the send-to-all button needs no earlier message.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import meeting.confcloud.cn.bizaudiosdk.AudioServers;
import meeting.confcloud.cn.bizaudiosdk.R;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfInMeetingServiceListener;

import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;

/**
 * Shows the text of the last chat message received and lets the user reply to its sender or send
 * to everyone. It registers itself with AudioServers to receive message callbacks until it is
 * destroyed.
 */
public class ChatMessageActivity extends Activity implements BizConfInMeetingServiceListener {

    private EditText etReceiveMsg, etSendMsg;
    private Button btnSendOne, btnSendMore;
    private InMeetingChatMessage mInMeetingChatMessage;
    /**
     * Id of the latest message's sender; it keeps the long default of 0 until a non-null message
     * arrives.
     */
    private long senderUserId;
    private String msgContent;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatmessage);
        etReceiveMsg = findViewById(R.id.etReceiveMsg);
        etSendMsg = findViewById(R.id.etSendMsg);
        btnSendOne = findViewById(R.id.btnSendOne);
        btnSendMore = findViewById(R.id.btnSendMore);
        // Registration is paired with the removal in onDestroy so the singleton does not keep
        // calling back into a finished activity.
        AudioServers.getInstance(ChatMessageActivity.this).addBizConfInMeetingServiceListener(this);
        btnSendOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever is typed, with no check for empty text, to the sender of the most
                // recent message.
                AudioServers.getInstance(ChatMessageActivity.this).sendChatToUser( senderUserId, etSendMsg.getText().toString());
            }
        });
        btnSendMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioServers.getInstance(ChatMessageActivity.this).sendChatToGroup(InMeetingChatController.MobileRTCChatGroup.MobileRTCChatGroup_All, etSendMsg.getText().toString());
            }        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AudioServers.getInstance(ChatMessageActivity.this).removeBizConfInMeetingServiceListener(this);
    }

    @Override
    public void onMeetingLeaveComplete(long bizConfLeaveMeetingReason) {

    }
    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        if (inMeetingChatMessage != null){
            msgContent = inMeetingChatMessage.getContent();
            etReceiveMsg.setText(msgContent);
            inMeetingChatMessage.getReceiverUserId();
            senderUserId = inMeetingChatMessage.getSenderUserId();
            inMeetingChatMessage.getReceiverDisplayName();
            inMeetingChatMessage.getSenderDisplayName();
        }
        // The stored message is replaced even by null, while the text box and the sender id keep
        // their last non-null values.
        mInMeetingChatMessage = inMeetingChatMessage;
    }
}
