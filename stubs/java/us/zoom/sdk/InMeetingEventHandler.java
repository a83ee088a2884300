/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

/** Handed to the meeting UI when the SDK needs an answer; keeps the webinar registration given. */
public class InMeetingEventHandler {
    public String registeredName, registeredEmail;

    public boolean setRegisterWebinarInfo(String name, String email, boolean rememberMe) {
        registeredName = name;
        registeredEmail = email;
        return true;
    }
}
