/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

public class InMeetingChatMessage {
    private final long senderUserId, receiverUserId;
    private final String senderDisplayName, receiverDisplayName, content;

    public InMeetingChatMessage(long senderUserId, String senderDisplayName, long receiverUserId,
                                String receiverDisplayName, String content) {
        this.senderUserId = senderUserId;
        this.senderDisplayName = senderDisplayName;
        this.receiverUserId = receiverUserId;
        this.receiverDisplayName = receiverDisplayName;
        this.content = content;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public long getReceiverUserId() {
        return receiverUserId;
    }

    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public String getContent() {
        return content;
    }
}
