/* Stand-in for the meeting SDK us.zoom.sdk, which no reachable registry serves: only what this module calls. */
package us.zoom.sdk;

public enum MobileRTCSDKError {
    SDKERR_SUCCESS,
    SDKERR_WRONG_USEAGE,
    SDKERR_SERVICE_FAILED,
    SDKERR_OTHER_ERROR
}
