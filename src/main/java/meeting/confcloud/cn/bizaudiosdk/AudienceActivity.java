/*
 * Lists the audience of a meeting. onCreate takes the meeting number from the launching intent,
 * and getAudienceFromAPI asks the webinar web API for the names, signing the request with an MD5
 * token. The request runs on an I/O thread and its answer is handled on the main thread, where the
 * list gets an adapter that holds the names in the order received. An empty answer shows the
 * no-audience toast. A failed request is only logged, and the list then has no adapter.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.tools.APITools;
import meeting.confcloud.cn.bizaudiosdk.webServiceAPI.HttpAPIWebinarApi;

/**
 * 观众: the names of the audience of the meeting's live stream (extra "MeetingNo").
 */
public class AudienceActivity extends AppCompatActivity {

    String TAG = "AudienceActivity";
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience);
        mListView = findViewById(R.id.listView);
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra gives null, which the token text below renders as "null".
        getAudienceFromAPI(getIntent().getStringExtra("MeetingNo"));
    }

    private void getAudienceFromAPI(String meetingNo) {
        HttpAPIWebinarApi apiService = APITools.create(this, HttpAPIWebinarApi.class);

        //token
        String signature = "YOUR_API_SECRET";
        // One clock reading feeds both the token and the time parameter, so the hashed time and
        // the sent time are always equal.
        long time = new Date().getTime();
        String md5token = MD5Tool.getMD5Digest(signature + "|" + time + "|" + meetingNo);
        // The network call runs on Schedulers.io(). Results come back on the main thread because
        // the adapter and the toast touch views.
        apiService.audience(meetingNo, "" + time, md5token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<String> names) {
                        // An empty list still gets its adapter below, so any earlier rows are
                        // replaced by none.
                        if (names.isEmpty()) {
                            Toast.makeText(AudienceActivity.this, R.string.no_audience, Toast.LENGTH_SHORT).show();
                        }
                        mListView.setAdapter(new ArrayAdapter<>(AudienceActivity.this,
                                android.R.layout.simple_list_item_1, names));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged under TAG; the user sees no message.
                        Log.e(TAG, "getAudienceFromAPI().onError()" + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
