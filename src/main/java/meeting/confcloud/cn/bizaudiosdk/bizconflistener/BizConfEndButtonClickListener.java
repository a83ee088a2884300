package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import android.content.Context;

/**
 * Given by the SDK's caller, told when the meeting's end button is pressed.
 */
public interface BizConfEndButtonClickListener {
    void onEndButtonClick(Context context, boolean endButtonStatus);
}
