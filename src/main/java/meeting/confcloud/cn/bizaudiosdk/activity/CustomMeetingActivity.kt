/*
 * Replaces the Zoom SDK meeting screen with a custom layout that adds buttons for a concurrency
 * countdown, calling, audience, comments, starting and stopping a live stream, chat and meeting
 * lock. The activity registers itself as an in-meeting and meeting listener in onCreate and
 * removes both registrations in onDestroy. Entering the in-meeting status or a host change runs
 * meetingStatusChangeUpdate, which toggles buttons from BizVideoService flags, fetches remaining
 * time and, 2 s later, runs updateLiveButton. For a host in a live-stream meeting, getwebinarData
 * loads the push settings and handleStartLiveStreamButton checks the binding, and these feed
 * liveStreamStart. One Handler drives the once-per-second panel monitor, the start-button timeout
 * and the concurrency dialog timer.
 */
package meeting.confcloud.cn.bizaudiosdk.activity

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date
import meeting.confcloud.cn.bizaudiosdk.AudienceActivity
import meeting.confcloud.cn.bizaudiosdk.AudioServers
import meeting.confcloud.cn.bizaudiosdk.BizInMeetingLiveStreamListener
import meeting.confcloud.cn.bizaudiosdk.BizVideoService
import meeting.confcloud.cn.bizaudiosdk.MD5Tool
import meeting.confcloud.cn.bizaudiosdk.PropertiesTools
import meeting.confcloud.cn.bizaudiosdk.R
import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfMeetingHostChangeListener
import meeting.confcloud.cn.bizaudiosdk.tools.APITools
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools
import meeting.confcloud.cn.bizaudiosdk.utils.DateUtil
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import us.zoom.sdk.InMeetingAudioController
import us.zoom.sdk.InMeetingChatMessage
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingLiveStreamController
import us.zoom.sdk.InMeetingService
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.MeetingActivity
import us.zoom.sdk.MeetingServiceListener
import us.zoom.sdk.MeetingStatus
import us.zoom.sdk.MobileRTCSDKError
import us.zoom.sdk.ZoomSDK

class CustomMeetingActivity() : MeetingActivity(), InMeetingServiceListener,
    BizInMeetingLiveStreamListener, MeetingServiceListener {
    /**
     * Stays null until addHostChagneListener is called, and onMeetingHostChanged forwards host
     * changes only when it is set.
     */
    var bizConfMeetingHostChangeListener: BizConfMeetingHostChangeListener? = null
    lateinit var inMeetingService: InMeetingService
    lateinit var buttonConcurrency: TextView
    lateinit var msgConcurrency: TextView
    lateinit var delayno: Button
    lateinit var delay: Button
    lateinit var buttonCalling: TextView
    lateinit var constraintLayout: ConstraintLayout
    lateinit var snackbar: Snackbar
    lateinit var buttonAudience: TextView
    lateinit var tv_nolockMeeting: TextView
    lateinit var tv_lockMeeting: TextView
    lateinit var buttonComment: TextView
    lateinit var buttonStartLiveStream: TextView
    /**
     * The log tag, which the Parcel constructor overwrites with the first string it reads.
     */
    var mTag: String = "CustomMeetingActivity"
    var mTag2: String = "CustomMeetingActivityJordan"
    var tuiliu: String = "tuiliu"
    var mTag3: String = "Concurrenty"
    lateinit var zoomSDK: ZoomSDK
    lateinit var progressBar2: ProgressBar
    lateinit var linearLayoutLiveStream: LinearLayout
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity. All delayed work in this class goes through it, which is why stop
     * and stopConCurrencyRemaind can cancel runnables by identity.
     */
    val handler = Handler()

    override fun onSilentModeChanged(inSilentMode: Boolean) {
        Log.d(mTag, "onSilentModeChanged+++++++++++++++++++ inSilentMode=" + inSilentMode)
    }

    override fun onUserNetworkQualityChanged(userId: Long) {
        Log.d(mTag, "onUserNetworkQualityChanged+++++++++++++++++++ userId=" + userId)
    }

    override fun onHostAskUnMute(userId: Long) {
        Log.d(mTag, "onHostAskUnMute+++++++++++++++++++ userId=" + userId)
    }

    override fun onClickEndButton(): Boolean {
        // The AudioServers end-button flag is read three times. When it is true, this activity and
        // the flag are handed to setBizConfEndButtonClickListener, and the same flag is returned
        // to the SDK either way.
        if (AudioServers.getInstance(this).isEndButtonStatus) {
            AudioServers.getInstance(this).setBizConfEndButtonClickListener(
                this,
                AudioServers.getInstance(this).isEndButtonStatus
            )
        }
        return AudioServers.getInstance(this).isEndButtonStatus
    }

    /**
     * 是否显示拨号按钮
     *
     * @param ishow View.VISIBLE View.GONE
     */
    fun isShowCallingImg(ishow: Int) {
        // Expects View.VISIBLE or View.GONE and needs initView to have bound buttonCalling first,
        // because reading a lateinit property before it is assigned throws.
        buttonCalling.visibility = ishow
    }

    /**
     * 是否显示并发倒计时按钮
     *
     * @param ishow View.VISIBLE View.GONE
     */
    fun isShowConcurrencyImg(ishow: Int) {
        // Same contract as isShowCallingImg, applied to the concurrency countdown button.
        buttonConcurrency.visibility = ishow
    }

    override fun onActiveVideoUserChanged(p0: Long) {
        Log.d(mTag, "onActiveVideoUserChanged+++++++++++++++++++ p0=" + p0)
    }

    override fun onActiveSpeakerVideoUserChanged(p0: Long) {
        Log.d(mTag, "onActiveSpeakerVideoUserChanged+++++++++++++++++++ p0=" + p0)
    }

    override fun onMeetingUserLeave(p0: MutableList<Long>?) {
        Log.d(mTag, "MutableList<Long>.size=" + p0!!.size)
    }

    override fun onMeetingUserJoin(p0: MutableList<Long>?) {
        Log.d(mTag, "onMeetingUserJoin+++++++++++++++++++ p0=" + p0)
    }

    override fun onWebinarNeedRegister() {
        Log.d(mTag, "onWebinarNeedRegister+++++++++++++++++++")
    }

    override fun onMeetingActiveVideo(p0: Long) {
    }

    override fun onFreeMeetingReminder(p0: Boolean, p1: Boolean, p2: Boolean) {

    }

    override fun onJoinWebinarNeedUserNameAndEmail(p0: InMeetingEventHandler?) {
        Log.i(mTag, "onJoinWebinarNeedUserNameAndEmail")
        // Registration is sent only when the stored webinar name and email are both non-empty and
        // the SDK passed a handler. Otherwise the callback only logs and the handler is left
        // untouched.
        if (!TextUtils.isEmpty(AudioServers.getInstance(this).webinarName) &&
            !TextUtils.isEmpty(AudioServers.getInstance(this).webinarEmail) &&
            p0 != null
        ) {
            p0.setRegisterWebinarInfo(
                AudioServers.getInstance(this).webinarName,
                AudioServers.getInstance(this).webinarEmail, false
            )
        }
    }

    override fun onMeetingNeedColseOtherMeeting(p0: InMeetingEventHandler?) {
        Log.i(mTag, "onMeetingNeedColseOtherMeeting")
    }

    override fun onMicrophoneStatusError(p0: InMeetingAudioController.MobileRTCMicrophoneError?) {
        Log.d(mTag, "onMicrophoneStatusError+++++++++++++++++++ p0=" + p0)
    }

    override fun onHostAskStartVideo(p0: Long) {

    }

    override fun onSinkAllowAttendeeChatNotification(p0: Int) {

    }

    override fun onMeetingFail(p0: Int, p1: Int) {
        Log.d(mTag, "onMeetingFail+++++++++++++++++++ p0=" + p0 + " p1=" + p1)
    }

    override fun onMeetingLeaveComplete(ret: Long) {
        Log.d(mTag, "onMeetingLeaveComplete+++++++++++++++++++ 离开会议原因ret=" + ret)
        // Only leave codes 2 and 6 produce a toast, and every other code is only logged. Code 2
        // shows a message to non-hosts only, and code 6 picks its text by whether the meeting uses
        // a concurrency ID.
        if (2 == ret.toInt()) {
            if (!BizVideoService.getInstance(this).isMeetingHost) {
                Toast.makeText(
                    this, resources.getString(R.string.meeting_is_close_host), Toast.LENGTH_LONG
                ).show()
            }
        } else if (6 == ret.toInt()) {//会议结束
            if (BizVideoService.getInstance(this).isConCurrencyID) {
                Toast.makeText(
                    this,
                    resources.getString(R.string.meeting_end_reached),
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.meeting_is_over),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onMeetingNeedPasswordOrDisplayName(
        needPassword: Boolean,
        needDisplayName: Boolean,
        handler: InMeetingEventHandler?
    ) {
        Log.d(
            mTag,
            "onMeetingNeedPasswordOrDisplayName needPassword=$needPassword needDisplayName=$needDisplayName"
        )
    }

    override fun onMyAudioSourceTypeChanged(p0: Int) {
        Log.d(mTag, "onMyAudioSourceTypeChanged+++++++++++++++++++ p0=" + p0)
    }

    override fun onLiveStreamStatusChange(
        status: InMeetingLiveStreamController.MobileRTCLiveStreamStatus?
    ) {
        // The three checks are independent identity comparisons, so a null status or any other
        // status value changes nothing.
        if (status === InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed) {
            Log.d(
                mTag2,
                "onLiveStreamStatusChange success Thread.currentThread().name=" + Thread.currentThread().getName()
            )
            // Hides the start button after a successful start, and only the host also sees the
            // "Success" toast.
            buttonStartLiveStream.visibility = View.GONE

            if (inMeetingService.isMeetingHost) {
                Toast.makeText(
                    this,
                    "Success",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        if (status === InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded) {
            Log.d(mTag, "onLiveStreamStatusChange FailedOrEnded")
            // After a failed or ended stream, only the host gets the start button back so that it
            // can retry. Everyone else has it hidden.
            if (inMeetingService.isMeetingHost) {
                buttonStartLiveStream.visibility = View.VISIBLE
            } else {
                buttonStartLiveStream.visibility = View.GONE
            }
        }

        if (status === InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartTimeout) {
            Log.d(mTag, "onLiveStreamStatusChange Timeout")
            // A timeout restores the button for every user, unlike the failed-or-ended case, but
            // only the host gets the toast.
            buttonStartLiveStream.visibility = View.VISIBLE
            if (inMeetingService.isMeetingHost) {
                Toast.makeText(
                    this,
                    "Timeout",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onMeetingCoHostChanged(p0: Long) {
        Log.d(mTag, "onMeetingCoHostChanged+++++++++++++++++++ p0=" + p0)
    }

    /**
     * 主持人改变监听
     */
    fun addHostChagneListener(bizConfMeetingHostChangeListener: BizConfMeetingHostChangeListener) {
        // Keeps a single listener, so a second call replaces the first.
        this.bizConfMeetingHostChangeListener = bizConfMeetingHostChangeListener
    }

    override fun getLayout(): Int {
        // The layout must contain every view id that initView looks up, because each lookup is
        // stored in a lateinit or non-null property.
        return R.layout.activity_my_meeting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // initView runs after super.onCreate and looks up views that are expected to be in the
        // layout returned by getLayout.
        super.onCreate(savedInstanceState)
        zoomSDK = ZoomSDK.getInstance()

        // inMeetingService has to be assigned before addListener and before initView, because
        // later callbacks and click handlers read it.
        inMeetingService = zoomSDK.inMeetingService
        inMeetingService.addListener(this)
        ZoomSDK.getInstance().meetingService.addListener(this)//for management of meeting monitoring
        BizVideoService.getInstance(this).setVideoContext(this)
        // Requests 720p through BizVideoService, and runnableMonitorLiveStream logs the resulting
        // 720p setting on every tick.
        BizVideoService.getInstance(this).setVideoQuality720p(true)
        initView()

        Log.d(mTag, "isMeetingConnected=" + isMeetingConnected)
    }

    override fun onResume() {
        super.onResume()
        Log.i(mTag, "linearLayoutLiveStream visible==" + (linearLayoutLiveStream.visibility == View.VISIBLE))
        // Restarts the once-per-second live panel monitor. start removes any pending copy first,
        // so repeated resumes never run two loops, and the loop is removed again in onDestroy.
        start()
    }

    private fun changeName() {
        Log.i(
            mTag,
            "changeName SharedPreferencesTools.getMyString(this, \"UNAME\")==" + SharedPreferencesTools.getMyString(
                this,
                "UNAME"
            ) + "--------inMeetingService.myUserID=" + inMeetingService.myUserID
                    + " changeName isMeetingConnected=" + isMeetingConnected
                    + "changeName=" + "inMeetingService.isMeetingHost=" + inMeetingService.isMeetingHost
        )
        // Applies a stored display name only when the user is the host. The stored value is then
        // cleared to an empty string so the rename happens once. A non-host keeps the value, so a
        // later call from meetingStatusChangeUpdate or onUserVideoStatusChanged can apply it after
        // becoming host.
        if (!TextUtils.isEmpty(SharedPreferencesTools.getMyString(this, "UNAME"))) {
            if (inMeetingService.isMeetingHost) {
                val myName = SharedPreferencesTools.getMyString(this, "UNAME")
                inMeetingService.changeName(myName, inMeetingService.myUserID)
                SharedPreferencesTools.putMyString(this, "UNAME", "")
            }
        }
    }

    /**
     * 初始化界面
     */
    fun initView() {
        constraintLayout = findViewById(R.id.my_meeting_activity_layout)
        buttonConcurrency = findViewById(R.id.buttonConcurrency)
        buttonCalling = findViewById(R.id.buttonCalling)
        buttonAudience = findViewById(R.id.buttonAudience)
        buttonComment = findViewById(R.id.buttonComment)
        buttonStartLiveStream = findViewById(R.id.buttonStartLiveStream)
        // tv_chatmessage and the two live stream text views are declared further down the class,
        // and their place in the file does not affect when they are assigned.
        tv_chatmessage = findViewById(R.id.tv_chatmessage)
        tv_lockMeeting = findViewById(R.id.tv_lockMeeting)
        tv_nolockMeeting = findViewById(R.id.tv_nolockMeeting)
        progressBar2 = findViewById(R.id.progressBar2)
        linearLayoutLiveStream = findViewById(R.id.panelLiveStream)

        tv_livestream = findViewById(R.id.tv_livestream)//点击获取推流地址
        tv_livestreamStop = findViewById(R.id.tv_livestreamStop)
        // The dialogs are built before any click handler is attached, which binds msgConcurrency
        // before concurrentConfRemaindTime can write to it.
        initConcurrencyDialog()
        initStartLiveDialog()
        buttonAudience.setOnClickListener { view: View? ->
            val intent = Intent(this, AudienceActivity::class.java)
            // The audience and comment screens both receive the current meeting number under the
            // "MeetingNo" extra.
            intent.putExtra("MeetingNo", getMeetingNo())
            startActivity(intent)
        }
        buttonComment.setOnClickListener { view: View? ->
            val intent = Intent(this, CommentActivity::class.java)
            intent.putExtra("MeetingNo", getMeetingNo())
            startActivity(intent)
        }
        buttonStartLiveStream.setOnClickListener { view: View? -> liveStreamStart() }
        tv_livestream.setOnClickListener { view: View? ->
            val intent = Intent()
            intent.setClass(this, LiveStreamActivity::class.java)
            this.startActivity(intent)
        }
        tv_chatmessage.setOnClickListener { view: View? ->
            val intent = Intent()
            intent.setClass(this, ChatMessageActivity::class.java)
            this.startActivity(intent)
        }
        // Lock and unlock only pass true or false to AudioServers, and the UI does not track the
        // result.
        tv_lockMeeting.setOnClickListener { view: View? ->
            AudioServers.getInstance(this).setLockMeeting(true)
        }
        tv_nolockMeeting.setOnClickListener { view: View? ->
            AudioServers.getInstance(this).setLockMeeting(false)
        }
        // Only the success, other-error and wrong-usage results show a toast, so any other code
        // returned by stopLiveStream is silent.
        tv_livestreamStop.setOnClickListener { view: View? ->
            val error = BizVideoService.getInstance(this).stopLiveStream()
            if (error == MobileRTCSDKError.SDKERR_SUCCESS) {
                Toast.makeText(this, "推流停止", Toast.LENGTH_SHORT).show()
            } else if (error == MobileRTCSDKError.SDKERR_OTHER_ERROR) {
                Toast.makeText(this, "错误", Toast.LENGTH_SHORT).show()
            } else if (error == MobileRTCSDKError.SDKERR_WRONG_USEAGE) {
                Toast.makeText(this, "SDK错误", Toast.LENGTH_SHORT).show()
            }
        }
        // The snackbar is created empty and indefinite, and switchSnackBar sets its text. The OK
        // action refers to the snackbar property, which is already assigned by the time a click
        // can happen.
        snackbar = Snackbar.make(constraintLayout, "", Snackbar.LENGTH_INDEFINITE)
            .setAction("OK") {
                snackbar.dismiss()
            }
    }

    lateinit var dialogStartLivestream: Dialog
    lateinit var startLiveContentView: View
    lateinit var dialogConcurrencyRemaindTime: Dialog
    lateinit var startLiveMsg: TextView
    lateinit var startLiveStream: Button
    lateinit var startLiveNotNow: Button
    lateinit var tv_livestreamStop: TextView
    lateinit var tv_livestream: TextView
    lateinit var tv_chatmessage: TextView

    /**
     * 初始化开始推流弹框
     */
    private fun initStartLiveDialog() {
        // Builds the start-stream dialog from dialog_tuiliu with no parent view, a transparent
        // window background and outside touches ignored. It then binds its message text and its
        // yes and no buttons.
        dialogStartLivestream = Dialog(this)
        startLiveContentView = LayoutInflater.from(this).inflate(R.layout.dialog_tuiliu, null)
        dialogStartLivestream.setContentView(startLiveContentView)
        // A Dialog created with an activity context has a window, which the non-null assertion
        // relies on.
        dialogStartLivestream.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialogStartLivestream.setCanceledOnTouchOutside(false)
        startLiveMsg = dialogStartLivestream.findViewById(R.id.tvContent)
        startLiveNotNow = dialogStartLivestream.findViewById(R.id.btnNo)
        startLiveStream = dialogStartLivestream.findViewById(R.id.btnYes)
    }

    /**
     * 初始化开启并发会议倒计时弹框
     */
    private fun initConcurrencyDialog() {
        // Both the delay and the no-delay buttons only dismiss the dialog, so neither changes the
        // timer or the meeting.
        dialogConcurrencyRemaindTime = Dialog(this)
        val concurrencyView =
            LayoutInflater.from(this).inflate(R.layout.dialog_concurrency_countdown, null)
        dialogConcurrencyRemaindTime.setContentView(concurrencyView)
        dialogConcurrencyRemaindTime.window!!.setBackgroundDrawableResource(R.color.transparent)
        dialogConcurrencyRemaindTime.setCanceledOnTouchOutside(false)
        msgConcurrency = dialogConcurrencyRemaindTime.findViewById(R.id.dialog_msg)
        delayno = dialogConcurrencyRemaindTime.findViewById(R.id.delayno)
        delay = dialogConcurrencyRemaindTime.findViewById(R.id.delay)
        delayno.setOnClickListener { closeConCurrencyDialog() }
        delay.setOnClickListener { closeConCurrencyDialog() }
    }

    /**
     * 关闭 dialog
     */
    fun closeConCurrencyDialog() {
        // The isShowing check makes calling this while the dialog is hidden a no-op.
        if (dialogConcurrencyRemaindTime.isShowing) {
            dialogConcurrencyRemaindTime.dismiss()
        }
    }

    /**
     * Reads fields in a fixed order: string, int, long, byte, int, then three strings, so a writer
     * must use the same order. A null string read from the parcel becomes the text "null" through
     * toString, and any non-zero byte counts as bound.
     */
    constructor(parcel: Parcel) : this() {
        mTag = parcel.readString().toString()
        excessTime = parcel.readInt()
        countdown = parcel.readLong()
        isMuDuBinding = parcel.readByte() != 0.toByte()
        isPushVideoSteam = parcel.readInt()
        streamUrl = parcel.readString().toString()
        streamKey = parcel.readString().toString()
        liveUrl = parcel.readString().toString()
    }

    private fun liveStreamStart() {
        Log.i(
            mTag,
            "inMeetingService.myUserID=" + inMeetingService.myUserID
        )
        Log.i(
            mTag,
            "inMeetingService.myUserID=" + inMeetingService.myUserInfo.userId
        )

        // When the live stream panel is already visible, the click is forwarded to it with
        // performClick and no new stream is started.
        if (linearLayoutLiveStream.visibility == View.VISIBLE) {
            linearLayoutLiveStream.performClick()
        } else {
            // The button stays disabled, with the progress bar shown, until either the delayed
            // runnable restores it or runnableMonitorLiveStream sees the panel become visible. A
            // bound account gets 8 s and an unbound one gets 2 s.
            liveStreamStatus()
            // Disabling the button stops this path from posting a second restore runnable while
            // the first one is pending.
            buttonStartLiveStream.isEnabled = false
            progressBar2.visibility = View.VISIBLE
            if (isMuDuBinding) {
                handler.postDelayed(handlerLiveStreamButtonAndProgressBarRunnable, 1000 * 8)
            } else {
                handler.postDelayed(handlerLiveStreamButtonAndProgressBarRunnable, 1000 * 2)
            }
        }
    }

    /**
     * The stream URL, key and live URL are empty until getwebinarData assigns them. Only push
     * mode 1 starts a stream, and the other values of isPushVideoSteam do nothing.
     */
    fun liveStreamStatus() {
        if (isPushVideoSteam == 1) {
            Log.d(mTag, "Thread.currentThread().name=" + Thread.currentThread().getName())
            // Starts the stream with the three stored values. Only SDKERR_OTHER_ERROR shows a
            // retry toast, success and service failure are only logged, and any other result is
            // silent.
            val mobileRTCSDKError = inMeetingService.getInMeetingLiveStreamController()
                .startLiveStreamWithStreamingURL(streamUrl, streamKey, liveUrl)
            if (mobileRTCSDKError === MobileRTCSDKError.SDKERR_OTHER_ERROR) {
                Toast.makeText(this, "推流失败请重试", Toast.LENGTH_SHORT).show()
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_OTHER_ERROR")
            }
            if (mobileRTCSDKError === MobileRTCSDKError.SDKERR_SUCCESS) {
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_SUCCESS")
            }
            if (mobileRTCSDKError === MobileRTCSDKError.SDKERR_SERVICE_FAILED) {
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_SERVICE_FAILED")
            }
        }
    }

    /**
     * 开始并发会议倒计时
     *
     * @param delayMillis 延迟毫秒数
     */
    fun startConCurrencyRemaind(delayMillis: Long) {
        // Cancels any pending dialog timer first, so at most one concurrency dialog is ever
        // scheduled.
        stopConCurrencyRemaind()
        handler.postDelayed(handlerConCurrencyRemaindTime, delayMillis)
        Log.i(mTag, "开启并发会议倒计时 时间=$delayMillis")
    }

    /**
     * 停止并发会议倒计时
     */
    fun stopConCurrencyRemaind() {
        handler.removeCallbacks(handlerConCurrencyRemaindTime)
    }

    /**
     * 开始 handler
     */
    private fun start() {
        // Removing before posting keeps a single monitor loop, and post runs the first check right
        // away rather than after a second.
        stop()
        handler.post(runnableMonitorLiveStream)
    }

    /**
     * 停止直播状态监测
     */
    fun stop() {
        handler.removeCallbacks(runnableMonitorLiveStream)
    }

    /**
     * 恢复直播流按钮并隐藏进度条
     */
    internal var handlerLiveStreamButtonAndProgressBarRunnable: Runnable =
        Runnable {
            // Runs after the 2 s or 8 s timeout unless runnableMonitorLiveStream removes it first.
            // The time_out toast appears only for a bound account.
            buttonStartLiveStream.isEnabled = true
            progressBar2.visibility = View.GONE
            if (isMuDuBinding) {
                Toast.makeText(this@CustomMeetingActivity, R.string.time_out, Toast.LENGTH_SHORT).show()
            }
        }
    internal var handlerConCurrencyRemaindTime: Runnable =
        Runnable {
            // Skips showing the dialog once the activity is finishing, because the timer may fire
            // after finish has been called.
            if (!this@CustomMeetingActivity.isFinishing) {
                dialogConcurrencyRemaindTime.show()
            }
        }
    /**
     * Starts false and changes only when a binding check returns status 100. It selects the 8 s
     * timeout and decides whether the host sees the audience and comment buttons.
     */
    internal var isMuDuBinding: Boolean = false

    /**
     * 每秒监测直播面板是否显示
     */
    private val runnableMonitorLiveStream = object : Runnable {
        override fun run() {
            Log.e(
                mTag,
                "linearLayoutLiveStream visible== "
                        + linearLayoutLiveStream.getVisibility() + " --720="
                        + zoomSDK.meetingSettingsHelper.is720PEnabled()
            )
            //直播地址按钮复位
            if (linearLayoutLiveStream.visibility == View.VISIBLE) {
                buttonStartLiveStream.setEnabled(true)
                progressBar2.visibility = View.GONE
                handler.removeCallbacks(handlerLiveStreamButtonAndProgressBarRunnable)
            }
            // Reposts itself every 1000 ms until stop removes it.
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * 监测并发倒计时时间
     */
    fun concurrentConfRemaindTime() {
        // Builds a new Retrofit client on every call, with its base URL read from the "video_api"
        // property.
        val webinarService = Retrofit.Builder().baseUrl(PropertiesTools.getStringValue("video_api"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(APIService::class.java)
        webinarService.getConfRemaindTimeBf(getMeetingNo())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ConfRemainedTimeEntity> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(confRemainedTimeEntity: ConfRemainedTimeEntity) {
                    Log.d(mTag, confRemainedTimeEntity.toString())
                    // Only status 100 schedules anything, and other statuses and errors are only
                    // logged. Worked example: remaind_time 3600 s gives (3600 − 900) × 1000 =
                    // 2,700,000 ms, so the dialog opens 45 minutes later with a 15-minute message.
                    // With 600 s the result is −300,000, so the dialog opens after 100 ms and the
                    // message uses 600 / 60 = 10 minutes. The division is integer division, so 599
                    // s gives 9.
                    if (confRemainedTimeEntity.status == 100) {
                        //返回的是秒  获取提前进入剩余的准备时间提示
                        val delay = 60 * 15//提前15分钟提醒
                        //剩余时间（因为是秒） remaindTime - delay
                        //需要的延迟时间（因为需要提前进入会议的时间需要换算单位）*1000
                        val remaindTime: Long = confRemainedTimeEntity.remaind_time.toLong()
                        Log.e(
                            mTag, "并发倒计时为 remaindTime=" + remaindTime + " 减去15分钟后倒计时时间为="
                                    + (remaindTime - delay) * 1000
                                    + " 小于15分钟直接弹框提示"
                        )
                        if ((remaindTime - delay) * 1000 >= 0) {
                            startConCurrencyRemaind((remaindTime - delay) * 1000)//需要乘以1000换算
                            val msg = resources.getString(R.string.dialog_delay)
                            val strMsg = String.format(msg, delay / 60)
                            // The message is set in the same main-thread callback that posted the
                            // timer. Even a zero delay, when remaindTime is exactly 900, runs the
                            // dialog after the text is in place.
                            msgConcurrency.text = strMsg
                        } else if ((remaindTime - delay) * 1000 < 0) {//小于15分钟直接弹框提示
                            startConCurrencyRemaind(100)
                            val msg = resources.getString(R.string.dialog_delay)
                            val strMsg = String.format(msg, remaindTime / 60)
                            msgConcurrency.text = strMsg
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e(
                        mTag,
                        "onError:$e"
                    )
                }

                override fun onComplete() {
                    Log.e(
                        mTag,
                        "onComplete:"
                    )
                }
            })
    }

    /**
     * 从webservice获取剩余时间判断时间
     */
    fun confRemaindTimeFromWebservice() {
        val webinarService = APITools.getApiService(this)
        // Sends the meeting number and the host flag as the text "true" or "false". The response
        // is only logged, so this call changes no UI.
        webinarService.getConfRemaindTime(getMeetingNo(), inMeetingService.isMeetingHost.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: Any) {
                    Log.d(mTag, t.toString())
                }

                override fun onError(e: Throwable) {
                    Log.e(mTag, "onError:$e")
                }

                override fun onComplete() {}
            })
    }

    /**
     * These stay empty until getwebinarData receives a push-mode response in which all three
     * values are non-empty.
     */
    var streamUrl: String = ""
    var streamKey: String = ""
    var liveUrl: String = ""
    var isPushVideoSteam: Int = 0 //正常会议0  直播推流1

    /**
     * 查询目睹绑定状态并更新评论和观众按钮
     */
    private fun handleStartLiveStreamButton(webinarNo: String?) {
        val key = "YOUR_MUDU_KEY"
        // The timestamp is in milliseconds, and the token is an MD5 digest of the key, the
        // timestamp and the webinar number joined by "|".
        val timeStamp = Date().time.toString()
        val token = MD5Tool.getMD5Digest(key + "|" + timeStamp + "|" + webinarNo)
        val webinarService = APITools.getApiService(this)
        webinarService.checkMudubinding(webinarNo, timeStamp, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CheckMuduBindingEntity> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(checkMuduBindingEntity: CheckMuduBindingEntity) {
                    Log.d(mTag, checkMuduBindingEntity.toString())
                    val status = checkMuduBindingEntity.status
                    Log.e(tuiliu, "查询目睹绑定结果:status=$status")
                    // A status other than 100 keeps the previous binding value, but muDuVisible
                    // still runs and refreshes the buttons. An error leaves the buttons as they
                    // were.
                    if (status == 100) {
                        isMuDuBinding = checkMuduBindingEntity.isBinding
                    }
                    muDuVisible()
                    Log.e(
                        tuiliu, "查询目睹绑定结果:CheckMuduBindingEntity status ====" + isMuDuBinding
                    )
                }

                override fun onError(e: Throwable) {
                    Log.e(
                        tuiliu,
                        "查询目睹绑定结果:onError=$e"
                    )
                }

                override fun onComplete() {}
            })
    }

    /**
     * 根据会议号获取webinar基础数据
     */
    private fun getwebinarData() {
        // Called from a new thread in updateLiveStreamBtn. observeOn moves onNext to the main
        // thread, so the fields and views are updated there.
        val retrofit = Retrofit.Builder().baseUrl(PropertiesTools.getStringValue("video_api"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val apiService = retrofit.create(APIService::class.java)
        val timeStamp = DateUtil.getTimeStamp()
        val s = "" + timeStamp
        val webinarNo = getMeetingNo()
        apiService.getConfRemaindTime(webinarNo, s, getToken(s, webinarNo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<WebinarBean> {

                override fun onSubscribe(d: Disposable) {
                    Log.i(tuiliu, "onSubscribe")
                }

                override fun onNext(t: WebinarBean) {
                    // A response without webinatData changes nothing.
                    if (t.webinatData != null) {
                        isPushVideoSteam = t.webinatData.isPushVideoSteam
                        Log.i(
                            tuiliu,
                            "推流请求成功返回:参数为 isPushVideoSteam=$isPushVideoSteam"
                        )
                        // In push mode the start button is shown even when one of the three stream
                        // values is empty. In that case the old values are kept and no binding
                        // check is made. Any other mode hides the button.
                        if (isPushVideoSteam == 1) {
                            if (!TextUtils.isEmpty(t.webinatData.streamUrl) && !TextUtils.isEmpty(
                                    t.webinatData.streamKey
                                )
                                && !TextUtils.isEmpty(t.webinatData.liveUrl)
                            ) {
                                streamUrl = t.webinatData.streamUrl
                                streamKey = t.webinatData.streamKey
                                liveUrl = t.webinatData.liveUrl
                                handleStartLiveStreamButton(getMeetingNo())
                            }
                            Log.i(
                                tuiliu,
                                "推流请求成功返回:参数为 streamUrl=$streamUrl liveUrl=$liveUrl"
                            )
                            visibleLiveStream()
                        } else {
                            goneLiveStream()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    Log.e(tuiliu, "onError:$e")
                }

                /**
                 * 任务完成时调用
                 */
                override fun onComplete() {
                    Log.i("", "")
                }
            })
    }

    private fun getToken(timeStamp: String, webinarNo: String?): String {
        val key = "YOUR_MUDU_KEY"
        // A null webinarNo is written as "null" by the string template, so the token is still
        // produced.
        return MD5Tool.getMD5("$key|$timeStamp|$webinarNo")
    }

    private fun getMeetingNo(): String {
        // The meeting number as decimal text, used as the webinar number in every request and as
        // the "MeetingNo" extra.
        return inMeetingService.currentMeetingNumber.toString()
    }

    /**
     * 根据直播地址判断是否是直播会议
     *
     * @return boolean
     */
    private val isLiveStreamMeeting: Boolean
        get() = !TextUtils.isEmpty(getLiveStreamURL())

    /**
     * 获取当前直播地址
     *
     * @return 直播地址，没有时为空字符串
     */
    private fun getLiveStreamURL(): String {
        // Each read of isLiveStreamMeeting calls this method and queries the SDK again. Only the
        // first channel's URL is used, and a null or empty channel list gives "".
        val inMeetingService = zoomSDK.inMeetingService
        val liveStreamController = inMeetingService.getInMeetingLiveStreamController()
        val liveStreamChannels = liveStreamController.getLiveStreamChannels()
        if (liveStreamChannels != null && liveStreamChannels.size > 0) {
            Log.e(
                tuiliu,
                "getLiveStreamURL直播推流地址url=" + liveStreamChannels[0].liveStreamUrl
            )
            return liveStreamChannels[0].liveStreamUrl
        }
        Log.e(
            tuiliu,
            "getLiveStreamURL直播推流地址url  liveStreamChannels=" + liveStreamChannels + " ---size=" + liveStreamChannels?.size
        )
        return ""
    }

    /**
     * The number substituted into the default end-of-meeting reminder text in switchSnackBar.
     */
    var excessTime = 0

    /**
     * 切换SnackBar
     *
     * @param isShow 是否显示 Snackbar
     */
    fun switchSnackBar(isShow: Boolean) {
        // An empty prompt falls back to the default end-of-meeting text, which is formatted with
        // excessTime.
        if (isShow) {
            val text = BizVideoService.getInstance(this).getPromptText(this)
            //提示文字为空时使用默认的会议结束提醒
            if (text != null && text.length == 0) {
                val msg = resources.getString(R.string.toast_end_of_the_meeting_reminding)
                val strMsg = String.format(msg, excessTime)
                snackbar.setText(strMsg)
            } else {
                snackbar.setText(text)
            }
            snackbar.show()
        } else {
            snackbar.dismiss()
        }
    }

    var countdown: Long = 0

    /**
     * 更新直播按钮显示
     */
    fun updateLiveButton() {
        Log.i(tuiliu, "调用 updateLiveButton()")
        // Does nothing unless the SDK reports a live stream URL. A host registers this activity
        // for live stream callbacks and refreshes the push button.
        if (isLiveStreamMeeting) {//直播会议

            if (inMeetingService.isMeetingHost) {//是主持人才有推流按钮
                BizVideoService.getInstance(this)
                    .addBizInMeetingLiveStreamController(this)
                updateLiveStreamBtn()//更新直播推流按钮
            } else {
                goneLiveStream()
                // For a non-host this always hides the audience and comment buttons, because
                // muDuVisible requires the host flag.
                muDuVisible()
            }
        }
    }

    /**
     * 显示观众和评论
     */
    private fun muDuVisible() {
        Log.i(mTag, "inMeetingService.isMeetingHost visible= " + inMeetingService.isMeetingHost)
        // Both buttons appear only for a host whose account has been confirmed as bound. Every
        // other case hides both.
        if (inMeetingService.isMeetingHost && isMuDuBinding) {
            buttonComment.visibility = View.VISIBLE
            buttonAudience.visibility = View.VISIBLE
        } else {
            buttonComment.visibility = View.GONE
            buttonAudience.visibility = View.GONE
        }
    }

    /**
     * 更新直播推流按钮
     */
    private fun updateLiveStreamBtn() {
        Log.i(
            tuiliu,
            "BizVideoService.getInstance(this).getIsShowStream(this) 是否显示推流按钮== " + BizVideoService.getInstance(
                this
            ).getIsShowStream(this)
        )
        // The push button option comes from BizVideoService. When it is on, the push settings are
        // fetched only if the user is still host and the meeting still has a live stream URL, and
        // otherwise the button is left as it is.
        if (BizVideoService.getInstance(this).getIsShowStream(this)) {//开启推流
            if (inMeetingService.isMeetingHost && isLiveStreamMeeting) {
                Thread(Runnable { getwebinarData() }).start()//获取推流信息
            }
        } else {
            buttonStartLiveStream.visibility = View.GONE
        }
    }

    /**
     * 显示直播流按钮
     */
    private fun visibleLiveStream() {
        // Posts the change through runOnUiThread, while goneLiveStream sets visibility directly
        // and therefore has to be called on the main thread.
        runOnUiThread { buttonStartLiveStream.visibility = View.VISIBLE }
    }

    /**
     * 隐藏直播流按钮
     */
    private fun goneLiveStream() {
        buttonStartLiveStream.visibility = View.GONE
    }

    override fun onMeetingConnected() {
        // Calls super and then only logs, including whether a live stream URL is present at this
        // point.
        super.onMeetingConnected()
        Log.d(
            mTag, "onMeetingConnected+++++++++++++++++++" + isLiveStreamMeeting + "getMeetingNo=" + getMeetingNo() +
                    " this=" + this
        )
    }

    override fun onMeetingHostChanged(p0: Long) {
        Log.d(
            mTag, "onMeetingHostChanged+++++++++++++++++++ userId=" + p0 + "getMeetingNo=" + getMeetingNo() + " this="
                    + this
        )
        // The UI is refreshed before the registered listener receives the new host's user id.
        meetingStatusChangeUpdate()
        if (bizConfMeetingHostChangeListener != null) {
            bizConfMeetingHostChangeListener!!.onMeetingHostChangedBizConf(p0)
        }
    }


    private fun meetingStatusChangeUpdate() {
        // Each call posts its own delayed updateLiveButton, and the delayed runnable is not
        // stored, so two quick calls run it twice.
        handler.postDelayed({ updateLiveButton() }, 2000)//延迟2秒更新直播按钮
        changeName()
        // The countdown button and its remaining-time request need a concurrency ID, the show flag
        // and the host role together. Otherwise the button is hidden, and a host with prompt time
        // enabled requests remaining time from the webservice instead.
        if (BizVideoService.getInstance(this).isConCurrencyID && BizVideoService.getInstance(
                this
            ).isShowConcurrentyImg() && BizVideoService.getInstance(this).isMeetingHost
        ) {//并发ID&&主持人显示并发倒计时图标
            buttonConcurrency.visibility = View.VISIBLE
            concurrentConfRemaindTime()
        } else {
            buttonConcurrency.visibility = View.GONE
            if (BizVideoService.getInstance(this).isDisplayPromptTime(this) && BizVideoService.getInstance(
                    this
                ).isMeetingHost
            ) {
                confRemaindTimeFromWebservice()
            }
        }

        // The calling button is shown only to a host when the contacts option is enabled.
        if (BizVideoService.getInstance(this).isShowContactsImg() && BizVideoService.getInstance(
                this
            ).isMeetingHost
        ) {
            buttonCalling.visibility = View.VISIBLE
        } else {
            buttonCalling.visibility = View.GONE
        }
    }

    override fun onMeetingUserUpdated(p0: Long) {
        Log.d(mTag, "onMeetingUserUpdated+++++++++++++++++++ this=" + this)

    }

    override fun onChatMessageReceived(p0: InMeetingChatMessage?) {
        Log.d(mTag, "onChatMessageReceived+++++++++++++++++++")
        val inMeetingService = zoomSDK.inMeetingService
        val chatController = inMeetingService.getInMeetingChatController()
        // Passes the SDK chat controller and the received message to AudioServers, and nothing is
        // drawn here.
        AudioServers.getInstance(this).addChatInfo(chatController, p0)
    }

    override fun onMeetingSecureKeyNotification(p0: ByteArray?) {
        Log.d(mTag, "onMeetingSecureKeyNotification+++++++++++++++++++")
    }

    override fun onSpotlightVideoChanged(p0: Boolean) {
        Log.d(mTag, "onSpotlightVideoChanged+++++++++++++++++++")
    }

    override fun onLowOrRaiseHandStatusChanged(p0: Long, p1: Boolean) {
        Log.d(mTag, "onLowOrRaiseHandStatusChanged+++++++++++++++++++")
    }


    override fun onSinkAttendeeChatPriviledgeChanged(p0: Int) {
    }

    override fun onUserAudioTypeChanged(p0: Long) {
        Log.d(mTag, "onUserAudioTypeChanged+++++++++++++++++++")
    }

    override fun onUserAudioStatusChanged(p0: Long) {
        Log.d(mTag, "onUserAudioStatusChanged+++++++++++++++++++")
    }

    override fun onUserVideoStatusChanged(p0: Long) {
        Log.d(mTag, "onUserVideoStatusChanged+++++++++++++++++++")
        // Each video status change retries the pending rename, which is how a name stored before
        // the user became host can still be applied.
        changeName()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the panel monitor and the concurrency dialog timer, then removes this activity
        // from the SDK services and from BizVideoService live stream callbacks.
        stop()
        stopConCurrencyRemaind()
        inMeetingService.removeListener(this)
        ZoomSDK.getInstance().meetingService.removeListener(this)
        BizVideoService.getInstance(this).removeBizInMeetingLiveStreamController(this)
    }

    override fun onMeetingStatusChanged(p0: MeetingStatus?, p1: Int, p2: Int) {
        Log.d(
            mTag,
            "onMeetingStatusChanged+++++++++++++++++++p0=" + p0 + " p1=" + p1 + " p2=" + p2
        )
        // Only the in-meeting status triggers a refresh, and every other status is only logged.
        if (MeetingStatus.MEETING_STATUS_INMEETING == p0) {//正在会议中
            Log.i(
                tuiliu,
                "onMeetingStatusChanged会议连接情况MEETING_STATUS_CONNECTING"
            )
            meetingStatusChangeUpdate()
        }
    }

    /**
     * Rebuilds an instance through the Parcel constructor. newArray returns an array of the
     * requested size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<CustomMeetingActivity> {
        override fun createFromParcel(parcel: Parcel): CustomMeetingActivity {
            return CustomMeetingActivity(parcel)
        }

        override fun newArray(size: Int): Array<CustomMeetingActivity?> {
            return arrayOfNulls(size)
        }
    }
}
