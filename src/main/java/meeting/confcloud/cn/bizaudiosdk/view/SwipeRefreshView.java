/*
 * Extends the pull-down refresh layout with a pull-up gesture. dispatchTouchEvent notes where the
 * finger went down and, on release, asks canLoadMore whether to call the load-more listener.
 * Loading more needs a listener, no load in progress, an upward drag past the touch slop, a
 * ListView child with an adapter of at least the set item count, and the last row in view. The
 * owner must call setLoading(false) when its load ends, or no later pull-up fires.
 */
package meeting.confcloud.cn.bizaudiosdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull down to refresh (SwipeRefreshLayout), and pull up at the end of the list to load more.
 */
public class SwipeRefreshView extends SwipeRefreshLayout {
    private final int mScaledTouchSlop;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int mItemCount;
    /**
     * Y of the last ACTION_DOWN, compared with the ACTION_UP position to measure the drag.
     */
    private float mDownY;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The system's minimum movement that counts as a drag, scaled to the screen density.
        mScaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /**
     * Loading more needs at least this many items in the list.
     */
    public void setItemCount(int itemCount) {
        mItemCount = itemCount;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && canLoadMore(mDownY - ev.getY())) {
            // Set before the callback, so another release during the load is ignored until the
            // owner calls setLoading(false).
            setLoading(true);
            mOnLoadMoreListener.onLoadMore();
        }
        // The event goes on to the refresh layout in every case, so pull-down refresh keeps
        // working.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore(float pulledUp) {
        ListView listView = getListView();
        if (mOnLoadMoreListener == null || isLoading || pulledUp < mScaledTouchSlop
                || listView == null || listView.getAdapter() == null) {
            return false;
        }
        int count = listView.getAdapter().getCount();
        // With an item count of 20, a 25-row list showing row 24 loads more, while a 15-row list
        // never does.
        return count >= mItemCount && listView.getLastVisiblePosition() == count - 1;
    }

    private ListView getListView() {
        // Only direct children are searched, and the first ListView found is used.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ListView) {
                return (ListView) child;
            }
        }
        return null;
    }
}
