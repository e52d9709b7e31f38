/*
 * Collects a live-class title and a set of invitees, asks the server to create the inspection, and
 * then starts a Gensee live broadcast for the room it returns. The evaluation id comes from the
 * launching intent. Invitees are chosen in InvitePersonActivity and come back through
 * onActivityResult. The start button checks both inputs, sends the request through the data
 * manager and disables itself. mApiResListener, registered in initData and removed in onDestroy,
 * gets the reply, re-enables the button and on success calls startLive with the room number,
 * sponsor token and business id.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.ReceiverEn;
import com.jalvidor.base.common.entity.InspectionEntity;
import com.jalvidor.base.common.entity.VideoRoom;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gensee.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建云课信息
 */
public class LiveInfoActivity extends TitlebarActivity {
    private EditText mInspectionName;
    private TextView mInvitedUser;
    private RelativeLayout mChoiceRl;
    private ImageView mChoiceImg;
    private TextView mBeginTv;

    /**
     * Holds the current invitees. It is passed into InvitePersonActivity each time the picker
     * opens, is replaced whole by the list that comes back, and must be non-empty before creation
     * is allowed.
     */
    private ArrayList<ContactEn> mInvitedContactList;

    private int mEvaluationId; // 要创建直播课程的evaluation_id

    private GSFastConfig mGSFastConfig;

    /**
     * The evaluation id is stored under "evaluation_id" and read back in initData, which falls
     * back to 0 if it is missing.
     */
    public static void start(Context context, ArrayList<ReceiverEn> receivers, int evaluation_id) {
        Intent intent = new Intent(context, LiveInfoActivity.class);
        Bundle b = new Bundle();
        b.putParcelableArrayList("receiverEnList", receivers);
        b.putInt("evaluation_id", evaluation_id);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_info);
        initData();
        initView();
    }

    private void initData() {
        // The observer is added before any request can be sent so the create response is never
        // missed; onDestroy removes it again.
        appRuntime.addObserver(mApiResListener);
        mGSFastConfig = new GSFastConfig();
        mInvitedContactList = new ArrayList<>();

        Intent inputIntent = getIntent();
        if (null != inputIntent) {
            Bundle bundle = inputIntent.getExtras();
            if (bundle != null) {
                mEvaluationId = bundle.getInt("evaluation_id", 0);
            }
        }
    }

    private void initView() {
        this.setTitle(R.string.fill_live_info);

        mInspectionName = (EditText) findViewById(R.id.et_inspection_name);
        mInvitedUser = (TextView) findViewById(R.id.tv_invite_user);
        mChoiceRl = (RelativeLayout) findViewById(R.id.rl_invite_choose);
        mChoiceImg = (ImageView) findViewById(R.id.iv_invite_choose);
        mBeginTv = (TextView) findViewById(R.id.tv_live_begin);

        mInspectionName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the title at 15 characters, so pasting 20 keeps the first 15. The nested
                // setText fires this callback again, but the length is then 15, so the check fails
                // and there is no loop.
                if (mInspectionName.getText().length() > 15) {
                    mInspectionName.setText(mInspectionName.getText().subSequence(0, 15));
                    // setText puts the cursor back at the start, so it is moved to the end of the
                    // cut text.
                    mInspectionName.setSelection(mInspectionName.getText().length());
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_live_title_limit);
                }
            }
        });
        mChoiceRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 4 must match the case handled in onActivityResult. The image and
                // the row open the same picker.
                InvitePersonActivity.start(activity, 4, InvitePersonActivity.INVITE_TYPE_VITELIVE, mInvitedContactList, null);
            }
        });
        mChoiceImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InvitePersonActivity.start(activity, 4, InvitePersonActivity.INVITE_TYPE_VITELIVE, mInvitedContactList, null);
            }
        });
        mBeginTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断名称
                if (StringUtil.isEmpty(mInspectionName.getText().toString())) {
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_fill_inspection_name);
                    return;
                }
                //判断邀请
                if (mInvitedContactList.size() == 0) {
                    ToastUtil.showToast(LiveInfoActivity.this, R.string.toast_fill_live_target);
                    return;
                }
                // Reached only after both checks pass: a non-empty title and at least one invitee.
                // The manager is looked up by index 3 and cast to ApiDataManager.
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                InspectionEntity entity = new InspectionEntity();
                entity.evaluation_id = mEvaluationId;
                entity.inspection_name = mInspectionName.getText().toString();
                entity.receiver = new ArrayList<>();
                entity.receiver.addAll(buildReceivers());
                dataManager.createInspection(entity);
                // The button stays disabled until respPostLiveInspection re-enables it, which
                // blocks duplicate create requests while one is pending.
                mBeginTv.setEnabled(false);
                showProgress(getString(R.string.create_wait));
            }
        });
    }

    //将邀请的人转成接收者
    private List<ReceiverEn> buildReceivers() {
        // Maps each contact to a ReceiverEn from its user_id and account_name, in the same order.
        // An empty selection gives an empty list.
        List<ReceiverEn> receivers = new ArrayList<>();
        for (ContactEn en : mInvitedContactList) {
            receivers.add(new ReceiverEn(en.user_id, en.account_name));
        }
        return receivers;
    }

    /**
     * Joins the room as publisher. The room number goes in as the join number, the sponsor token
     * as the join password and the current user's name as the nickname. Login account, password
     * and verification code are empty strings, and the user id goes in as the user data.
     */
    protected void startLive(String roomId, String sToken, int liveId) {
        String userName = UserInfo2.getInstance(this).person_name;
        String sDomain = "live.example";
        String number = roomId; //房间号
        String nickName = userName;
        String uName = ""; //登录账号
        String uPwd = ""; //登录密码
        String joinPwd = sToken;
        String validCode = ""; //验证码
        ServiceType serviceType = ServiceType.TRAINING;

        InitParam initparam = new InitParam();
        initparam.setDomain(sDomain);
        initparam.setNumber(number);
        initparam.setLoginAccount(uName);
        initparam.setLoginPwd(uPwd);
        initparam.setNickName(nickName);
        initparam.setJoinPwd(joinPwd);
        initparam.setK(validCode); //验证码
        initparam.setServiceType(serviceType);
        initparam.setUserData(UserInfo2.getInstance(this).user_id); //自定义数据
        mGSFastConfig.setPublish(true); //现场发布
        mGSFastConfig.setPublishScreenMode(0);
        mGSFastConfig.setWatchScreenMode(1);
        mGSFastConfig.setHardEncode(true); //软编码：false，硬编码：true
        mGSFastConfig.setPubQuality(0);
        mGSFastConfig.setShowCloseVideo(true);
        // The business id from the server response becomes the live id, so the session is linked
        // to the created inspection.
        mGSFastConfig.setLiveId(liveId); //直播ID
        GenseeLive.startLive(this, mGSFastConfig, initparam);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(mApiResListener);
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Returning without data, for example on cancel, keeps the earlier selection.
            case 4: //邀请人员
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    // The class loader must be set before the ContactEn parcelables in the bundle
                    // can be unmarshalled.
                    bundle.setClassLoader(UserInfo2.class.getClassLoader());
                    ArrayList<ContactEn> list = bundle.getParcelableArrayList("list");
                    if (null != list) {
                        // The returned list replaces the old one. A null list leaves the previous
                        // invitees and their label unchanged.
                        mInvitedContactList = list;
                        updateInviteText(mInvitedContactList);
                    }
                }
                break;
        }
    }

    private void updateInviteText(ArrayList<ContactEn> list) {
        StringBuilder sb = new StringBuilder();

        // With 8 invitees only the first 6 names are joined, giving "a,b,c,d,e,f" once the
        // trailing comma is dropped.
        int limit = Math.min(6, list.size()); //最多显示六个人名
        for (int i = 0; i < limit; i++) {
            sb.append(list.get(i).account_name).append(",");
        }
        // Skipped when the list is empty, because there is then no trailing comma to remove and an
        // empty StringBuilder would throw on deleteCharAt(-1).
        if (limit > 0) {
            sb.deleteCharAt(sb.length() - 1); // delete last comma if has contacts
        }

        mInvitedUser.setText(sb.toString());
    }

    private ApiResponseDispatcher mApiResListener = new ApiResponseDispatcher() {

        @Override
        public void respPostLiveInspection(boolean ret, VideoRoom obj) {
            dismissProgress();
            // The button is re-enabled and the progress closed whether or not creation succeeded.
            // On failure the user stays on this screen and can retry.
            mBeginTv.setEnabled(true);
            if (ret) {
                LiveInfoActivity.this.startLive(obj.roomNumber, obj.sponsorToken, obj.businessId);
            }
        };
    };
}
