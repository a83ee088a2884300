/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

public class MeetingSettingsHelper {
    public boolean enabled720p;

    public void enable720p(boolean enable) {
        enabled720p = enable;
    }

    public boolean is720PEnabled() {
        return enabled720p;
    }
}
