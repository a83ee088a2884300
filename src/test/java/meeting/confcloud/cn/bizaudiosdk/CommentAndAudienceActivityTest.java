/*
 * Robolectric tests of the comments and audience screens against the web API of the webApi class
 * rule, where the meeting number picks the case. The comments tests wait for the page loads to
 * settle, then drive SwipeRefreshView's pull-up gesture and the pull-down refresh, checking row
 * order, row count and toasts. Further tests cover a failing count request, the finish button, the
 * audience list opened from the meeting screen, and a meeting with no audience.
 */
package meeting.confcloud.cn.bizaudiosdk;

import static meeting.confcloud.cn.bizaudiosdk.StandIns.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.time.Duration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import meeting.confcloud.cn.bizaudiosdk.activity.CommentActivity;
import meeting.confcloud.cn.bizaudiosdk.activity.CustomMeetingActivity;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanComment;
import meeting.confcloud.cn.bizaudiosdk.view.SwipeRefreshView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentAndAudienceActivityTest {
    /**
     * The ExternalResource class rule starts once before all the tests here and stops after the
     * last one.
     */
    @ClassRule
    public static final ExternalResource webApi = StandIns.webApi();

    private static CommentActivity openComments(String meetingNo) {
        // The meeting number travels as the "MeetingNo" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("MeetingNo", meetingNo);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static ListView list(CommentActivity activity) {
        return activity.findViewById(R.id.listView);
    }

    private static String message(CommentActivity activity, int row) {
        // Rows are BeanComment.DataBean, so adapter items are cast to it.
        return ((BeanComment.DataBean) list(activity).getAdapter().getItem(row)).getMessage();
    }

    /** Waits for the chain of pages to end with this many rows. */
    private static void waitForRows(CommentActivity activity, int rows) throws InterruptedException {
        SwipeRefreshView refresh = activity.findViewById(R.id.srl);
        // Both conditions are needed because the row count can reach the target before the spinner
        // stops, and the next step must not start while a load is still running.
        waitFor(() -> list(activity).getAdapter().getCount() == rows && !refresh.isRefreshing());
    }

    /** Scrolls to the end of the list, then the user pulls up. */
    private static void pullUp(CommentActivity activity) {
        // Selecting the last row makes getLastVisiblePosition equal count minus 1, which
        // canLoadMore requires.
        list(activity).setSelection(list(activity).getAdapter().getCount() - 1);
        // Idling the main looper lets the selection be laid out before the gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long now = SystemClock.uptimeMillis();
        SwipeRefreshView refresh = activity.findViewById(R.id.srl);
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // Down at y 300 and up at y 100 is a 200-pixel upward drag, past the touch slop.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void webinarShowsTheLastTwoPagesThenLoadsPageOneThenNoMore() throws Exception {
        CommentActivity activity = openComments("45");
        // For 45 comments at 20 a page, page 3 holds comments 41 to 45 and page 2 holds 21 to 40.
        // That gives 25 rows, with comment 41 at row 0 and comment 21 at row 5.
        waitForRows(activity, 25);
        assertEquals("comment 41", message(activity, 0));
        assertEquals("comment 21", message(activity, 5));

        pullUp(activity);
        // The pull-up appends page 1, comments 1 to 20, at rows 25 to 44.
        waitForRows(activity, 45);
        assertEquals("comment 1", message(activity, 25));
        assertEquals(0, ShadowToast.shownToastCount());

        pullUp(activity);
        // All three pages are loaded, so a further pull-up only shows the no-more toast.
        assertEquals(activity.getString(R.string.no_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fortyCommentsAreTwoFullPages() throws Exception {
        CommentActivity activity = openComments("40");
        // For 40 comments, pages 2 and 1 hold 20 rows each, with comment 21 at row 0 and comment 1
        // at row 20.
        waitForRows(activity, 40);
        assertEquals("comment 21", message(activity, 0));
        assertEquals("comment 1", message(activity, 20));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void meetingWithoutCommentsSaysSo() throws Exception {
        // Meeting 1000 is expected to have no comments and no audience.
        CommentActivity activity = openComments("1000");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.no_comments), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getCount());
    }

    @Test
    public void meetingThatIsNoWebinarShowsPageOneAndRefreshStartsOver() throws Exception {
        CommentActivity activity = openComments("25");
        // A meeting that is not a webinar starts at page 1, oldest first: 20 rows, with page 2's 5
        // rows added on pull-up.
        waitForRows(activity, 20);
        assertEquals("comment 1", message(activity, 0));
        pullUp(activity);
        waitForRows(activity, 25);

        // The user's pull-down ends in the refresh listener (the library's spinner animation
        // that calls it does not run here).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, so reflection must open it first.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl))).onRefresh();
        // Refresh empties the list at once, before page 1 loads again.
        assertEquals(0, list(activity).getAdapter().getCount());
        waitForRows(activity, 20);
    }

    @Test
    public void countThatFailsStopsTheSpinnerAndSaysSo() throws Exception {
        CommentActivity activity = openComments("1000");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        SwipeRefreshView refresh = activity.findViewById(R.id.srl);
        // The spinner is forced on so the test can see that the failure turns it off.
        refresh.setRefreshing(true);
        // Port 1 on the loopback address refuses the connection, so the count request fails.
        activity.getCommentsCountFromAPI("http://127.0.0.1:1/", "1000"); // no server answers there
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishButtonClosesTheCommentsScreen() {
        CommentActivity activity = openComments("1000");
        // The finish button closes the screen without waiting for any request.
        activity.findViewById(R.id.tv_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void audienceScreenFromTheMeetingButtonListsTheAudience() throws Exception {
        newMeeting(true);
        CustomMeetingActivity meeting = Robolectric.buildActivity(CustomMeetingActivity.class).setup().get();
        // The audience button's intent carries the meeting number to AudienceActivity.
        meeting.buttonAudience.performClick();
        AudienceActivity audience = Robolectric.buildActivity(AudienceActivity.class,
                shadowOf(meeting).getNextStartedActivity()).setup().get();
        ListView names = audience.findViewById(R.id.listView);
        // The adapter is set only when the answer arrives, so the test waits for it.
        waitFor(() -> names.getAdapter() != null);
        assertEquals(2, names.getAdapter().getCount());
        assertEquals("Han Meimei", names.getAdapter().getItem(1));
    }

    @Test
    public void audienceScreenSaysWhenThereIsNone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudienceActivity.class).putExtra("MeetingNo", "1000");
        AudienceActivity audience = Robolectric.buildActivity(AudienceActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // An empty audience shows the no-audience toast.
        assertEquals(audience.getString(R.string.no_audience), ShadowToast.getTextOfLatestToast());
    }
}
