/*
 * Lists the comments of the meeting whose number comes in the "MeetingNo" intent extra, fetched
 * from an HTTP API with Retrofit and RxJava. Each load first asks for the comment total and a
 * webinar flag. That request's onComplete then chains page requests through getCommentFromAPI,
 * whose own onComplete decides whether to fetch another page or finish with updateListView.
 * Webinars are read from the last page backwards and meetings from page 1 forwards, so the two
 * page cursors are fields kept across pull-to-refresh and load-more. All requests are tracked in
 * one CompositeDisposable that onDestroy disposes.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.MD5Tool;
import meeting.confcloud.cn.bizaudiosdk.PropertiesTools;
import meeting.confcloud.cn.bizaudiosdk.R;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanComment;
import meeting.confcloud.cn.bizaudiosdk.bean.BeanCommentsCount;
import meeting.confcloud.cn.bizaudiosdk.view.SwipeRefreshView;
import meeting.confcloud.cn.bizaudiosdk.webServiceAPI.HttpAPIWebinarApi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 评论
 */
public class CommentActivity extends AppCompatActivity {

    String TAG = "CommentActivity";
    /**
     * Next webinar page to fetch, counting down; 0 means no earlier page is left.
     */
    private int mPageCurrently = 0;
    /**
     * Next meeting page to fetch, counting up from 1.
     */
    private int mPageCurrentlyMeeting = 1;
    private int mPageCount = 0;//总页数
    private boolean iswebinar;
    /**
     * Backing list shared with mAdapter: pages are appended here and then notifyDataSetChanged
     * redraws the rows.
     */
    private List<BeanComment.DataBean> mList;
    SimpleDateFormat format = new SimpleDateFormat("dd HH:mm");
    private CommentAdapter mAdapter;
    SwipeRefreshView mSwipeRefreshView;
    ListView mListView;
    private int mCommentsCount = 0;
    private TextView tv_finish;
    /**
     * The requests in flight, disposed in onDestroy.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mListView = findViewById(R.id.listView);
        ButterKnife.bind(this);
        mList = new LinkedList<>();
        tv_finish = findViewById(R.id.tv_finish);
        mSwipeRefreshView = findViewById(R.id.srl);
        mSwipeRefreshView.setItemCount(10);
        mSwipeRefreshView.measure(0, 0);
        // The spinner is started here for the first load; updateListView or the count request's
        // onError turns it off.
        mSwipeRefreshView.setRefreshing(true);
        mSwipeRefreshView.setItemCount(1);
        mSwipeRefreshView.setColorSchemeResources(R.color.zm_notification_background_green,
                android.R.color.holo_blue_bright,
                R.color.zm_text_blue,
                android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark,
                android.R.color.holo_purple);
        mAdapter = new CommentAdapter(mList);
        mListView.setAdapter(mAdapter);
        // The empty layout shows whenever mList has no rows, for instance when the meeting has no
        // comments.
        mListView.setEmptyView(findViewById(R.id.layout_empty));
        initEvent();
        initData();
    }

    private void initData() {
        getCommentsCountFromAPI(getBaseUrl(), getWebinarMeetingNo());
    }

    private void initEvent() {
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSwipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The list is emptied before the reload, otherwise the fresh pages would be
                // appended after the old ones.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData();
            }
        });
        mSwipeRefreshView.setOnLoadMoreListener(new SwipeRefreshView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }
        });
    }

    private String getWebinarMeetingNo() {
        return getIntent().getStringExtra("MeetingNo");
    }

    //是否接口获取评论
    private void loadMoreData() {
        // Load more continues from whichever cursor the last load left. For a 3-page webinar whose
        // first load read pages 3 and 2, the cursor is 1. After page 1 it is 0, so the next call
        // only shows the no-more toast.
        if (iswebinar) {
            getCommentFromAPI(getBaseUrl(), getWebinarMeetingNo(), mPageCurrently);
        } else {
            getCommentFromAPI(getBaseUrl(), getWebinarMeetingNo(), mPageCurrentlyMeeting);
        }
    }

    //获取评论总数后加载首页评论
    public void getCommentsCountFromAPI(final String baseUrl, final String meetingNo) {
        // A new Retrofit client is built per call from the configured base URL, with Gson parsing
        // the body and the RxJava2 adapter returning an observable.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        HttpAPIWebinarApi apiService =
                retrofit.create(HttpAPIWebinarApi.class);

        //token
        String signature = "YOUR_API_SECRET";
        long time = new Date().getTime();
        // The token is the MD5 digest of signature, timestamp and meeting number joined by '|'.
        // The same millisecond timestamp is also sent as a parameter, so both must come from this
        // one reading.
        String md5token = MD5Tool.getMD5Digest(signature + "|" + time + "|" + meetingNo);
        //回调
        apiService.commentsCount(meetingNo, "" + time, md5token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BeanCommentsCount>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Adding the subscription lets onDestroy cancel a request still in flight.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BeanCommentsCount beanCommentsCount) {
                        if (beanCommentsCount != null) {
                            Log.d(TAG, beanCommentsCount.toString());
                            // The total and the webinar flag are saved in fields because
                            // onComplete, which runs after this, picks the next step from them.
                            mCommentsCount = beanCommentsCount.getCount();
                            iswebinar = beanCommentsCount.isIswebinar();
                            if (mCommentsCount != 0) {
                                if (iswebinar) {//webinar
                                    int comment = beanCommentsCount.getCount();
                                    // 20 comments per page, rounded up: 45 gives 3 pages and
                                    // 40 gives 2. Webinars start at the last page.
                                    mPageCount = (comment + 19) / 20;//总页数
                                    mPageCurrently = mPageCount;
                                } else {
                                    // For a meeting the cursor restarts at page 1 on each load
                                    // with comments; mPageCount is only set in the webinar branch.
                                    mPageCurrentlyMeeting = 1;

                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After an error RxJava does not call onComplete, so no page is requested
                        // and only the spinner is stopped here.
                        Log.e(TAG, "getCommentsCountFromAPI().onError()" + e.toString());
                        mSwipeRefreshView.setRefreshing(false);
                        Toast.makeText(CommentActivity.this, R.string.load_failed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        //是否有评论
                        if (mCommentsCount == 0) {
                            // With no comments no page is fetched; updateListView shows the
                            // no-comments toast and stops the spinner.
                            updateListView();
                        } else {
                            //是否接口获取评论
                            if (iswebinar) {
                                getCommentFromAPI(baseUrl, meetingNo, mPageCurrently);
                            } else {
                                getCommentFromAPI(baseUrl, meetingNo, mPageCurrentlyMeeting);
                            }
                        }
                    }
                });
    }

    public void getCommentFromAPI(String baseUrl, String meetingNo, final int pageNoCurrently) {
        // Page 0 marks that the webinar cursor has passed page 1, so no request is made and only
        // the load-more indicator is reset.
        if (pageNoCurrently == 0) {
            Toast.makeText(this, R.string.no_more, Toast.LENGTH_SHORT).show();
            mSwipeRefreshView.setLoading(false);
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            HttpAPIWebinarApi apiService =
                    retrofit.create(HttpAPIWebinarApi.class);

            //token
            String signature = "YOUR_API_SECRET";
            long time = new Date().getTime();
            String md5token = MD5Tool.getMD5Digest(signature + "|" + time + "|" + meetingNo);
            //回调
            apiService.comments(meetingNo, "" + time, md5token, "" + pageNoCurrently)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BeanComment>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BeanComment beanComment) {

                            // An empty or missing data list only shows the no-more toast; the
                            // cursor still moves in onComplete.
                            List<BeanComment.DataBean> data = beanComment.getData();
                            if (data != null && data.size() > 0) {
                                Log.d(TAG, data.toString());
                                mList.addAll(beanComment.getData());
                            } else {
                                Toast.makeText(CommentActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "getCommentFromAPI().onError()" + e.toString());
                            // On failure the list is redrawn with what was already loaded and both
                            // indicators stop, while the cursor is left as it was.
                            updateListView();
                            Toast.makeText(CommentActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // Webinar trace with mPageCount 3: page 3 completes, the cursor drops
                            // to 2 and 3 == 2 + 1, so page 2 is fetched. Then the cursor drops to
                            // 1, the check fails and the list is shown. A first load thus reads
                            // the last two pages, and later load-more calls read one page each.
                            if (iswebinar) {
                                mPageCurrently--;
                                if (mPageCount == mPageCurrently + 1 && mPageCurrently != 0) {
                                    getCommentFromAPI(getBaseUrl(), getWebinarMeetingNo(), mPageCurrently);
                                } else {
                                    updateListView();
                                }
                            } else {
                                // Meetings move forward one page per completion and stop once the
                                // cursor passes mPageCount; with mPageCount at 0, page 1 is
                                // followed straight by updateListView.
                                mPageCurrentlyMeeting++;
                                if (mPageCurrentlyMeeting > mPageCount) {
                                    updateListView();
                                } else {
                                    getCommentFromAPI(getBaseUrl(), getWebinarMeetingNo(), mPageCurrentlyMeeting);
                                }
                            }

                        }
                    });
        }
    }

    //更新UI
    private void updateListView() {
        // Called at the end of each load path that reaches it, this method redraws the rows and
        // clears both the refresh spinner and the load-more indicator.
        if (mCommentsCount == 0) {
            Toast.makeText(this, R.string.no_comments, Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
        if (mSwipeRefreshView.isRefreshing()) {
            mSwipeRefreshView.setRefreshing(false);
        }
        mSwipeRefreshView.setLoading(false);
    }

    /**
     * Reads the API base URL from the "video_api" key of config.properties; if loading throws, the
     * error is printed and null is returned.
     */
    private String getBaseUrl() {
        String video_api = null;
        try {
            PropertiesTools.getPropertiesIns(this, "config.properties");
            video_api = PropertiesTools.getStringValue("video_api");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return video_api;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels any request still running so its callbacks no longer touch the views
        // of a destroyed activity.
        mDisposables.dispose();
    }

    class CommentAdapter extends ArrayAdapter {
        public CommentAdapter(@NonNull List objects) {
            super(CommentActivity.this, R.layout.layout_item_comment, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Rows are inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_item_comment, null);
            }
            // The row reads from mList by position, which is the same list the adapter was built
            // on.
            final BeanComment.DataBean bean = mList.get(position);
            if (!TextUtils.isEmpty(bean.getDateformart()))
                ((TextView) convertView.findViewById(R.id.textView4)).setText(bean.getDateformart());
            ((TextView) convertView.findViewById(R.id.textView6)).setText(bean.getUsername());
            ((TextView) convertView.findViewById(R.id.textView5)).setText(bean.getMessage());
            return convertView;
        }
    }

}
