/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;

public abstract class MeetingActivity extends Activity {
    private boolean meetingConnected;

    protected abstract int getLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
    }

    public boolean isMeetingConnected() {
        return meetingConnected;
    }

    public void onMeetingConnected() {
        meetingConnected = true;
    }

    /** The SDK's end button; true means the caller handled it. */
    public boolean onClickEndButton() {
        return false;
    }
}
