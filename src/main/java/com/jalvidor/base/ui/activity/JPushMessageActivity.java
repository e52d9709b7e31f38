/*
 * Shows and controls the push service's on/off state, alias and tags, and displays the push log
 * kept by the push protocol manager. initViews registers tagAliasListener with appRuntime, wires
 * the buttons and fills statusText from the stored alias or from the log; onDestroy unregisters
 * the listener. Button clicks call JPushHelper, passing this activity as the TagAliasCallback, so
 * results arrive in gotResult and are shown as toasts. The listener's alias and tag events ignore
 * their arguments and only re-render pushInfo.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.TagAliasCallback;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.JPushHelper;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.moment.JPushMessageProtocol;
import com.jalvidor.base.moment.PushCallback;
import com.jalvidor.lib.util.ToastUtil;

import java.util.Set;

public class JPushMessageActivity extends TitlebarActivity implements View.OnClickListener,TagAliasCallback {
    private Button pushToggleButton = null;
    private TextView statusText= null;
    /**
     * Holds the value of JPushHelper.isPushStopped(), so true means push is currently stopped and
     * the toggle button will resume it.
     */
    private boolean pushEnabled;
    /**
     * Taken from the protocol manager's getLog() in initViews; each listener event re-renders it
     * with toString().
     */
    private StringBuilder pushInfo;
    private EditText aliasInput;
    private EditText tagInput;

    /**
     * Every event handler ignores its arguments and just repaints statusText from pushInfo, so the
     * event details only appear if they were written into that log.
     */
    PushCallback tagAliasListener = new PushCallback() {
        @Override
        public void onAliasSet(boolean success, String alias, String fail_id, String errMsg, String timeout) {
            statusText.setText(pushInfo.toString());
        }

        @Override
        public void onTagsSet(boolean success, String tags, String fail_tags, String mobileNumber, String timeout, int optCode) {
            statusText.setText(pushInfo.toString());
        }

        @Override
        public void onTagsRemoved(boolean success, String tags, String tags1, String errMsg, String timeout, int optCode) {
            statusText.setText(pushInfo.toString());
        }
    };

    public static void start(Context c){
        Intent i = new Intent(c,JPushMessageActivity.class);
        c.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_message);
        setTitle("消息推送");
        initViews();
    }

    private void initViews() {
        // Registered before any request is sent, and removed in onDestroy so the activity is not
        // notified after it is gone.
        appRuntime.addObserver(tagAliasListener);
        pushToggleButton = (Button) findViewById(R.id.btn_jpush);
        pushToggleButton.setOnClickListener(this);
        // Needs pushToggleButton assigned on the line above, since refreshPushToggle sets its
        // text.
        refreshPushToggle();//立即刷新
        statusText = (TextView) findViewById(R.id.tv_ui_jpush);
        // Placeholder showing the saved alias; it is replaced below when the log already has
        // content.
        statusText.setText("还没接收到推送消息。(别名:"+ PreferenceHelper.getInstance().getString("alias")+")");
        pushInfo = ((JPushMessageProtocol)appRuntime.getManager(6)).getLog();
        // TextUtils.isEmpty takes a CharSequence, so it accepts the StringBuilder directly and is
        // true for both null and zero length.
        if(!TextUtils.isEmpty(pushInfo)){
            statusText.setText(pushInfo.toString());
        }

        aliasInput = (EditText) findViewById(R.id.et_alias);
        tagInput = (EditText) findViewById(R.id.et_tag);
        findViewById(R.id.btn_alias).setOnClickListener(this);
        findViewById(R.id.btn_tag).setOnClickListener(this);
        findViewById(R.id.btn_clean_alias).setOnClickListener(this);
        findViewById(R.id.btn_clean_tag).setOnClickListener(this);
    }

    private void refreshPushToggle() {
        // Re-queries the service rather than flipping the field, so the label follows the state
        // JPushHelper reports after each toggle.
        pushEnabled = JPushHelper.isPushStopped();
        if(pushEnabled){
            pushToggleButton.setText("服务已关闭，点击开启");
        }else{
            pushToggleButton.setText("服务已开启，点击关闭");
        }
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(tagAliasListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        String input;
        switch (v.getId()){
            case R.id.btn_jpush:
                // Resumes when stopped, otherwise stops. Either way, the state is then read back.
                if(pushEnabled){
                    JPushHelper.resumePush();
                }else{
                    JPushHelper.stopPush();
                }
                refreshPushToggle();
                break;
            case R.id.btn_alias:
                input = aliasInput.getText().toString();
                // Empty input is rejected locally with a toast and never reaches JPushHelper.
                if(!TextUtils.isEmpty(input))
                    JPushHelper.setAlias(input,this);
                else
                    ToastUtil.showToast(this,"别名不能为空");
                break;

            case R.id.btn_tag:
                input = tagInput.getText().toString();
                // Tags are comma separated. For example "a,b" gives ["a","b"], and "a,b," also
                // gives two tags because String.split drops trailing empty strings, while "a,,b"
                // keeps an empty middle tag.
                if(!TextUtils.isEmpty(input))
                    JPushHelper.setTags(input.split(","),this);
                else
                    ToastUtil.showToast(this,"标签不能为空");
                break;
            case R.id.btn_clean_alias:
                // Clearing needs no input; the result still comes back through gotResult.
                JPushHelper.clearAlias(this);
                break;
            case R.id.btn_clean_tag:
                JPushHelper.clearTags(this);
                break;
        }
    }

    /**
     * Receives the result code of every alias or tag call made with this callback. Code 0 shows a
     * success toast, each listed 600x code maps to its message (for example 6002 shows the timeout
     * text), and any other nonzero code leaves logs null and shows nothing.
     */
    @Override
    public void gotResult(int i, String s, Set<String> set) {
        String logs = null;
        switch (i) {
            case 6001:
                logs = "无效的设置，标签/别名 不应参数都为 null";
                break;
            case 6002:
                logs = "设置超时";
                break;
            case 6003:
                logs = "别名字符串不合法";
                break;
            case 6004:
                logs = "别名超长,最多40个字节";
                break;
            case 6005:
                logs = "某一个标签字符串不合法";
                break;
            case 6006:
                logs = "某一个标签超长,最多40个字节";
                break;
            case 6007:
                logs = "一台设备最多只能设置100个标签";
                break;
            case 6008:
                logs = "标签超出总长度限制";
                break;
            case 6011:
                logs = "短时间内操作过于频繁";
                break;
        }

        if(i==0){
            ToastUtil.showToast(this,"设置成功");
        }else if(logs!=null){
            ToastUtil.showToast(this,logs);
        }

    }
}
