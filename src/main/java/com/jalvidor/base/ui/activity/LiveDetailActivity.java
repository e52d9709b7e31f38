/*
 * Loads one live session by id and renders its details, lecturer block and catalog. onCreate
 * registers responseDispatcher with appRuntime and then calls requestDetail, and the reply arrives
 * in respGetLiveDetail. A successful reply runs bindDetail and then bindLives; a failure either
 * closes the screen or shows a retry state. Two tabs switch between the intro layout and the
 * catalog list. The play button opens either the on-demand or the live player, depending on the
 * isHistory extra, and then ignores taps for five seconds.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.DateUtil2;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.LiveCatalogAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.Industry;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.view.CollapseWebView;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.taggroup.TagGroup;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailActivity extends TitlebarActivity implements View.OnClickListener {
    private EmptyEmbeddedContainer emptyContainer;
    private LinearLayout introLayout;
    private ListView catalogList;
    private TextView introTab;
    private TextView catalogTab;
    private SimpleDraweeView coverImage;
    private ImageView labelImage;
    private TextView nameText;
    private TextView lecturerText;
    private TextView timeText;
    private TextView onLiveNumText;
    private TextView periodIntroText;
    private RelativeLayout buttonLayout;
    private Button playButton;
    private SimpleDraweeView lecturerHeadImage;
    private TextView nameLecturerText;
    private TextView signatureText;
    private FrameLayout signatureLayout;
    private TextView foldText;
    private TextView unfoldText;
    private TagGroup tagGroup;
    private TagGroup tagIndustries;
    private GridView gridTarget;
    private GridView gridIndustries;
    private TextView descText;
    private CollapseWebView descWeb;
    /**
     * Measured only after the signature text has been laid out, and used by the unfold control to
     * restore the full height.
     */
    private int signitureLineCount;
    /**
     * Comes from the "id" extra in onResolveIntent, or from saved state in onRestoreData, and is 0
     * when the extra is missing.
     */
    private long liveId;
    /**
     * Stays empty until bindDetail chooses a title from the type, and is passed to whichever
     * player activity onClick starts.
     */
    private String liveTitle = "";
    private LiveCatalogAdapter adapter;
    private ApiDataManager dataManager;

    /**
     * While true, onClick shows a toast instead of starting playback.
     */
    private boolean notSeat = false;

    /**
     * The extra keys written here are read back by onCreate ("title"), onResolveIntent ("id") and
     * onClick ("isHistory").
     */
    public static void start(Context context, String title, long id, boolean isHistory) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("isHistory", isHistory);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_detail);
        // This title from the caller is shown only until bindDetail replaces it with one derived
        // from the session type.
        setTitle(getIntent().getStringExtra("title"));

        // The dispatcher is registered before any request is sent so that the reply can reach it;
        // onDestroy removes it again.
        appRuntime.addObserver(responseDispatcher);
        // Manager index 3 is cast to ApiDataManager, the same index the other activities here use
        // for their requests.
        dataManager = (ApiDataManager) appRuntime.getManager(3);
        initViews();
        // The request uses liveId, so the id must already be set from the intent or from saved
        // state by this point.
        requestDetail();
    }

    private void initViews() {

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retrying sends the same detail request again for the current liveId.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                requestDetail();
            }
        });
        // The loading state stays on screen until respGetLiveDetail switches it to content or to
        // retry.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        introTab = (TextView) findViewById(R.id.tv_intro);
        catalogTab = (TextView) findViewById(R.id.tv_catalog);
        introLayout = (LinearLayout) findViewById(R.id.rl_intro);
        catalogList = (ListView) findViewById(R.id.lv_catalog);
        coverImage = (SimpleDraweeView) findViewById(R.id.iv_pic);
        labelImage = (ImageView) findViewById(R.id.iv_label);
        // This class never shows the label image again after hiding it here.
        labelImage.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.tv_name);
        lecturerText = (TextView) findViewById(R.id.tv_lecturer);
        timeText = (TextView) findViewById(R.id.tv_time);
        onLiveNumText = (TextView) findViewById(R.id.tv_on_live_num);
        periodIntroText = (TextView) findViewById(R.id.tv_period_intro);
        tagGroup = (TagGroup) findViewById(R.id.label_list);
        gridTarget = (GridView) findViewById(R.id.grid_target);
        descText = (TextView) findViewById(R.id.tv_desc);
        descWeb = (CollapseWebView) findViewById(R.id.clw_desc);
        playButton = (Button) findViewById(R.id.btn_play);
        buttonLayout = (RelativeLayout) findViewById(R.id.layout_btn);
        lecturerHeadImage = (SimpleDraweeView) findViewById(R.id.iv_lecturer_head);
        nameLecturerText = (TextView) findViewById(R.id.tv_lecturer_name);
        tagIndustries = (TagGroup) findViewById(R.id.tag_industries);
        gridIndustries = (GridView) findViewById(R.id.grid_industries);
        signatureText = (TextView) findViewById(R.id.tv_lecturer_signature);
        signatureLayout = (FrameLayout) findViewById(R.id.fl_lecturer_signature);
        foldText = (TextView) findViewById(R.id.tv_fold);
        unfoldText = (TextView) findViewById(R.id.tv_unfold);

        initListeners();
    }

    private void initListeners() {
        // The activity itself handles play taps, but bindDetail installs a separate toast-only
        // listener when the status is "not_start".
        playButton.setOnClickListener(this);
        introTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tab for the visible section is disabled so that it acts as the selected tab
                // and ignores further taps.
                introTab.setEnabled(false);
                catalogTab.setEnabled(true);
                introLayout.setVisibility(View.VISIBLE);
                catalogList.setVisibility(View.GONE);
            }
        });
        catalogTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catalogTab.setEnabled(false);
                introTab.setEnabled(true);
                introLayout.setVisibility(View.GONE);
                catalogList.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Changes the layout only when the type is "inspection": it hides the catalog tab and the
     * lecture-type rows and swaps in the inspection titles. Every other type leaves the layout
     * unchanged.
     */
    private void applyInspectionStyle(LiveDetailEn liveEn) {
        if (liveEn.getType().equals("inspection")) {
            catalogTab.setVisibility(View.GONE);
            findViewById(R.id.ll_live_inspection).setVisibility(View.GONE);
            findViewById(R.id.tv_label_lecture_type).setVisibility(View.GONE);
            findViewById(R.id.tv_lecture_type).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.tv_title_lecturer)).setText(R.string.lecture_with_live_inspection);
            ((TextView) findViewById(R.id.tv_title_time)).setText(R.string.start_time_inspection);
        }
    }

    private void bindDetail(final LiveDetailEn liveEn) {
        // The inspection layout and the lecturer block are set up first, and only then is the
        // loading state replaced with content.
        applyInspectionStyle(liveEn);
        bindLecturer(liveEn);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        coverImage.setImageURI(Uri.parse(liveEn.getImg()));
        // Maps the type to a title, with "live" sharing the title used for "open". An unknown type
        // keeps the previous liveTitle, which is an empty string on the first bind.
        String type = liveEn.getType();
        if ("meeting".equals(type)) {
            liveTitle = getString(R.string.live_title_meeting);
        } else if ("open".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("live".equals(type)) {
            liveTitle = getString(R.string.live_title_open);
        } else if ("inspection".equals(type)) {
            liveTitle = getString(R.string.live_title_inspection);
        }
        setTitle(liveTitle);
        nameText.setText(liveEn.getName());

        lecturerText.setText(liveEn.lecturer);

        // Each non-null label adds its name as a tag. A null or empty list hides both the label
        // heading and the tag group.
        List<LiveDetailEn.CourseLabel> labels = liveEn.getLabels();
        if (labels != null && !labels.isEmpty()) {
            int size = labels.size();
            final List<String> tags = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                LiveDetailEn.CourseLabel label = labels.get(i);
                if (label != null) {
                    tags.add(label.getName());
                }
            }
            tagGroup.setTags(tags);
        } else {
            findViewById(R.id.tv_title_label).setVisibility(View.GONE);
            tagGroup.setVisibility(View.GONE);
        }

        loadDescription(liveEn);

        // The end date is appended only when end_time is greater than 0; with an end_time of 0,
        // the view shows just the begin date in yyyy-MM-dd form.
        String endTime = liveEn.end_time > 0 ? " 到 " + DateUtil2.format(liveEn.end_time, "yyyy-MM-dd") : "";
        timeText.setText(DateUtil2.format(liveEn.begin_time, "yyyy-MM-dd") + endTime);
        // The issue number is shown only when lives is present, on_live_num is greater than 1 and
        // the status is "not_start"; for example, 3 produces a "第3期" label. In every other case, a
        // status label is shown instead.
        if (liveEn.lives != null && liveEn.on_live_num > 1 && liveEn.status.equals("not_start")) {
            onLiveNumText.setText("第" + liveEn.on_live_num + "期");
            onLiveNumText.setVisibility(View.VISIBLE);
        } else {
            // 状态文案
            String liveText = "";
            int resId = 0;
            int textColorId = R.color.color_j;
            // The colour defaults to color_j. "over" shows the replay style in recap_orange when
            // has_record is 1 and otherwise the stop style in color_c. "on_live" uses color_f.
            // "not_start", "about_to_start" and any unknown status all get the start icon.
            switch (liveEn.status) {
                case "over":
                    if (liveEn.getHas_record() == 1) {
                        liveText = "精彩回放";
                        resId = R.drawable.icon_recap;
                        textColorId = R.color.recap_orange;
                    } else {
                        liveText = "已结束";
                        resId = R.drawable.icon_live_stop;
                        textColorId = R.color.color_c;
                    }
                    break;
                case "not_start":
                    liveText = "未开始";
                    resId = R.drawable.icon_start;
                    break;
                case "on_live":
                    liveText = "正在进行";
                    resId = R.drawable.icon_on_live;
                    textColorId = R.color.color_f;
                    break;
                case "about_to_start":
                    liveText = "即将开始";
                    resId = R.drawable.icon_start;
                    break;
                default:
                    liveText = "即将开始";
                    resId = R.drawable.icon_start;
                    break;
            }
            onLiveNumText.setText(liveText);
            onLiveNumText.setTextColor(context.getResources().getColor(textColorId));
            // The status icon is placed to the left of the text, at its intrinsic size.
            onLiveNumText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        }

        // The period intro row is hidden when the text is null or empty, and it is made visible
        // again otherwise, since the view may be reused across rebinds.
        if (StringUtils.isEmpty(liveEn.period_intro)) {
            periodIntroText.setVisibility(View.GONE);
        } else {
            periodIntroText.setVisibility(View.VISIBLE);
            periodIntroText.setText(liveEn.period_intro);
        }
        // For "not_start", the button is shown but its listener is replaced with a toast, so
        // playback cannot start. "on_live" keeps the activity's listener, "over" hides the button,
        // and any other status leaves the button as it was.
        String status = liveEn.getStatus();
        if ("not_start".equals(status)) {
            buttonLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showToast(LiveDetailActivity.this, R.string.live_no_start);
                }
            });
        } else if ("on_live".equals(status)) {
            buttonLayout.setVisibility(View.VISIBLE);
            playButton.setText(getString(R.string.live_on));
        } else if ("over".equals(status)) {
            buttonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each call creates a new WebView, hands it to descWeb and loads the description HTML as UTF-8
     * with a null base URL and a null history URL.
     */
    private void loadDescription(LiveDetailEn liveEn) {
        WebView webView = new WebView(this);
        webView.setBackgroundColor(getResources().getColor(R.color.b2));
        descWeb.setWebView(webView);
        webView.loadDataWithBaseURL(null, liveEn.description_html, "text/html", "UTF-8", null);
    }

    /**
     * An empty header URL falls back to the default round avatar. Any exception thrown while
     * setting the image is printed and ignored, so the rest of the lecturer block still binds.
     */
    private void bindLecturer(LiveDetailEn liveEn) {
        try {
            if (StringUtils.isEmpty(liveEn.header_url)) {
                lecturerHeadImage.setActualImageResource(R.drawable.default_avator_round);
            } else {
                lecturerHeadImage.setImageURI(Uri.parse(liveEn.header_url));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        nameLecturerText.setText(liveEn.lecturer);
        signatureText.setText(liveEn.signature);

        // The check is posted so that it runs after layout, because getLineCount reports 0 until
        // the TextView has a layout.
        signatureText.post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                signitureLineCount = signatureText.getLineCount();
                // A signature longer than two lines is clamped to two, with the unfold control
                // showing; for example, 5 lines show as 2, and unfolding restores all 5. Otherwise
                // the toggle area is hidden and the view takes exactly its own line count.
                if (signitureLineCount > 2) {
                    signatureLayout.setVisibility(View.VISIBLE);
                    signatureText.setLines(2);
                    unfoldText.setVisibility(View.VISIBLE);
                    foldText.setVisibility(View.GONE);
                } else {
                    signatureLayout.setVisibility(View.GONE);
                    signatureText.setLines(signitureLineCount);
                }
            }
        });

        // Fold and unfold swap with each other, so only one of the two controls is visible at a
        // time.
        foldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(2);
                unfoldText.setVisibility(View.VISIBLE);
                foldText.setVisibility(View.GONE);
            }
        });
        unfoldText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureText.setLines(signitureLineCount);
                unfoldText.setVisibility(View.GONE);
                foldText.setVisibility(View.VISIBLE);
            }
        });

        // Each non-null industry contributes its name as a tag. A null list leaves the industry
        // tag group untouched.
        if (liveEn.industries != null) {
            int size = liveEn.industries.size();
            List<String> tags = new ArrayList<String>(size);
            for (int i = 0; i < size; i++) {
                Industry industry = liveEn.industries.get(i);
                if (industry != null) {
                    tags.add(industry.name);
                }
            }
            tagIndustries.setTags(tags);
        }
    }

    /**
     * The catalog adapter is built only when lives is non-null. Otherwise the list keeps whatever
     * adapter it had, which is none on the first load.
     */
    private void bindLives(LiveDetailEn liveEn) {
        if (liveEn == null) {
            return;
        }
        if (liveEn.lives == null) {
            return;
        }

        adapter = new LiveCatalogAdapter(this, liveEn.lives, liveEn.getType(), liveEn.getId());
        catalogList.setAdapter(adapter);
    }

    private void requestDetail() {
        // This call only starts the request; the result is delivered asynchronously to
        // respGetLiveDetail.
        dataManager.getLiveDetail(liveId);
    }

    private ApiResponseDispatcher responseDispatcher = new ApiResponseDispatcher() {
        @Override
        public void respGetLiveDetail(boolean isOk, ResultHolder<LiveDetailEn> liveEnResultHolder) {
            LiveDetailEn liveEn = liveEnResultHolder.data;
            // When the request fails or returns no data, code 400 closes the screen and any other
            // failure shows the retry state.
            if (!isOk || liveEn == null) {
                if (liveEnResultHolder.code == 400) {
                    finish();
                    return;
                }
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            } else {
                // bindDetail runs first so the header and status are filled before the catalog
                // adapter is attached.
                bindDetail(liveEn);
                bindLives(liveEn);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The dispatcher is unregistered here so that a late reply cannot bind views of a
        // destroyed activity.
        appRuntime.removeObserver(responseDispatcher);
        super.onDestroy();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        if (intent != null) {
            // A missing "id" extra leaves liveId at 0.
            liveId = intent.getLongExtra("id", 0);
        }
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        // The id is kept across recreation so that requestDetail can still find the session.
        bundle.putLong("id", liveId);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        liveId = savedInstanceState.getLong("id");
    }

    @Override
    public void onClick(View v) {
        if (notSeat) {
            ToastUtil.showToast(this, R.string.live_not_seat);
            return;
        }

        // The isHistory flag from start chooses the on-demand player over the live player.
        if (getIntent().getBooleanExtra("isHistory", false)) {
            VodPlayActivity.start(this, liveTitle, liveId);
        } else {
            LivePlayActivity.start(this, liveTitle, liveId);
        }
        // ignore further taps until the delay has passed
        playButton.setOnClickListener(null);
        // After 5000 ms, the activity is attached again as the button's listener, which re-enables
        // play taps.
        ThreadPool.getUIHandler().postDelayed(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                playButton.setOnClickListener(LiveDetailActivity.this);
            }
        }, 5000);
    }

}
