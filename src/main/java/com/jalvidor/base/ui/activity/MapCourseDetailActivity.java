/*
 * Shows one learning route as a six-column grid of 24 phase slots, with a detail panel for one
 * phase, and opens the course, exam or solution screen for that phase. onResume calls loadData,
 * which resets the slots and requests the route. The reply arrives in learningMapListener, which
 * puts each phase at its position, fills validItems in reply order, picks the phase to show and
 * calls showPhase. The arrows step currentIndex through validItems. The start button's tag, set by
 * showPhase, decides whether a press does nothing or opens the phase. Opening a passed phase sets
 * reviewMode, and then the next reply only refills the grid from the previous validItems.
 */
package com.jalvidor.base.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.RouteSummary;
import com.jalvidor.base.common.entity.MapPhase;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.ui.adapter.MapPhaseAdapter;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MapCourseDetailActivity extends TitlebarActivity implements View.OnClickListener {

    private GridView courseGrid;
    private MapPhaseAdapter adapter;
    private SimpleDraweeView courseImage;
    private ImageView nowImage, leftArrow, rightArrow, startButton;
    private TextView courseInfo, monsterInfo, percentText, titleView;
    private ProgressBar progressBar;
    /**
     * currentIndex is the shown phase's position in validItems. loadCount counts replies that
     * carry phases, so only the first such reply picks the current phase. maxPassed is the highest
     * passed count animated so far.
     */
    private int currentIndex, loadCount, maxPassed;
    private MapPhase currentItem;
    private boolean hasCurrent, reviewMode;

    /**
     * Chosen by the MapPhase index, which the listener sets to the phase's order in the reply
     * modulo 8, so the ninth phase reuses the first icon.
     */
    public int[] monsterIcons = {R.drawable.map_monster_big_one
            , R.drawable.map_monster_big_two
            , R.drawable.map_monster_big_three
            , R.drawable.map_monster_big_four
            , R.drawable.map_monster_big_five
            , R.drawable.map_monster_big_six
            , R.drawable.map_monster_big_seven
            , R.drawable.map_monster_big_eight};

    /**
     * After loadData, items holds 24 slots, null where no phase sits, and backs the adapter.
     * validItems holds only the phases placed by the latest non-review reply, in reply order, and
     * drives the arrows.
     */
    private ArrayList<MapPhase> items = new ArrayList<>();
    private ArrayList<MapPhase> validItems = new ArrayList<>();
    private String courseId, title = "";

    public static void start(Context mContext, String id, String title, int requestCode) {

        Intent intent = new Intent(mContext, MapCourseDetailActivity.class);
        Bundle bundle = new Bundle();

        bundle.putString("id", id);
        bundle.putString("title", title);
        intent.putExtra("bundle", bundle);

        // Only a BaseActivity caller gets a result back, such as the code set when the route is
        // revoked; any other context starts the screen without one.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).startActivityForResult(intent, requestCode);
        } else {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_course_detail);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        courseId = bundle.getString("id");
        title = bundle.getString("title", "");

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        // Titles longer than six characters get a 60dp left margin and are cut with an ellipsis at
        // the end.
        if (!TextUtils.isEmpty(title) && title.length() > 6) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            lp.leftMargin = EnvironmentUtils.dip2px(60);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setLayoutParams(lp);
        }

        // Route replies are delivered to learningMapListener until onDestroy removes it.
        appRuntime.addObserver(learningMapListener);
        initView();
    }

    private void initView() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        percentText = (TextView) findViewById(R.id.tv_percent);

        int width = EnvironmentUtils.getScreenWidth();
        // Six columns share the screen width, and the 24 slots form four rows that share the
        // height left after 370dp and the status bar; for example, a 1920px screen with a 72px
        // status bar, where 370dp is 1110px, gives (1920 - 1110 - 72) / 4 = 184px per row.
        int itemWidth = width / 6;

        int itemHeight;

        int h = EnvironmentUtils.getScreenHeight();
        int statusBarHeight = EnvironmentUtils.getStatusBarHeight();
        int otherHeight = EnvironmentUtils.dip2px(370);

        itemHeight = (h - otherHeight - statusBarHeight) / 4;

        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        startButton = (ImageView) findViewById(R.id.iv_start);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        startButton.setOnClickListener(this);

        nowImage = (ImageView) findViewById(R.id.iv_now);
        courseInfo = (TextView) findViewById(R.id.tv_course_info);
        courseImage = (SimpleDraweeView) findViewById(R.id.iv_course_image);
        monsterInfo = (TextView) findViewById(R.id.tv_monster_info);
        courseGrid = (GridView) findViewById(R.id.gv_course);

        courseGrid.setNumColumns(6);
        adapter = new MapPhaseAdapter(this, items, itemWidth, itemHeight);
        courseGrid.setAdapter(adapter);

    }

    private void updateProgress(RouteSummary routeSummary) {

        int passedNum = routeSummary.getPassed_num();
        int totalNum = routeSummary.getTotal_num();

        String percentStr = passedNum + "/" + totalNum;

        // The bar animates up from 0 only when the passed count rises above the best seen so far,
        // so a reload with no new passes leaves it unchanged and a count of 0 never animates. For
        // example, 3 of 8 passed gives 300 / 8 = 37 percent, because integer division drops the
        // fraction. A total of 0 skips this block, so there is no division by zero.
        if (totalNum > 0 && passedNum > maxPassed) {
            maxPassed = passedNum;
            int percent = (passedNum * 100) / totalNum;

            ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, percent);
            animator.setDuration(1500);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        SpannableStringBuilder style = new SpannableStringBuilder(percentStr);
        // Only the passed count, the digits before the slash, is coloured white; for 12/30 the
        // span covers characters 0 to 2.
        style.setSpan(new ForegroundColorSpan(Color.WHITE), 0, String.valueOf(routeSummary.getPassed_num()).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        percentText.setText(style);
    }

    public void showPhase(MapPhase item, boolean isSlideClick) {
        currentItem = item;

        // A passed phase shows the done icon; any other phase shows the icon picked by the index
        // the listener set.
        if (item.isIs_pass()) {
            nowImage.setImageResource(R.drawable.map_monster_big_done);
        } else {
            nowImage.setImageResource(monsterIcons[item.getIndex()]);
        }

        if (!TextUtils.isEmpty(item.getImg_url())) {
            courseImage.setImageURI(item.getImg_url());
        }

        if (!TextUtils.isEmpty(item.getTask_name())) {
            courseInfo.setText(item.getTask_name());
        }

        // The tag records the button state for onClick: 1 is locked and the press is ignored, 3 is
        // passed and opens in review mode, 2 is open to start. A lock takes priority over a pass.
        if (item.isHas_lock()) {
            startButton.setImageResource(R.drawable.ic_not_open);
            startButton.setTag(R.string.tag, 1);
        } else if (item.isIs_pass()) {
            startButton.setImageResource(R.drawable.ic_has_passed);
            startButton.setTag(R.string.tag, 3);
        } else {
            startButton.setImageResource(R.drawable.ic_start_challenge);
            startButton.setTag(R.string.tag, 2);
        }

        if (validItems.size() > 0) {
            // Callers that have already set currentIndex pass false; with true, the index is
            // looked up from the item itself.
            if (isSlideClick) {
                currentIndex = validItems.indexOf(item);
            }

            // The arrows hide at the ends of validItems, which keeps arrow presses inside its
            // range.
            if (currentIndex == 0) {
                leftArrow.setVisibility(View.INVISIBLE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
            }

            if (currentIndex == validItems.size() - 1) {
                rightArrow.setVisibility(View.INVISIBLE);
            } else {
                rightArrow.setVisibility(View.VISIBLE);
            }
        }

        // The hint shows for three seconds only while it is INVISIBLE and the phase is not passed.
        // Once the delayed task sets it to GONE this check no longer matches, so the hint does not
        // appear again on this screen.
        if (monsterInfo.getVisibility() == View.INVISIBLE && !item.isIs_pass()) {
            monsterInfo.setVisibility(View.VISIBLE);
            monsterInfo.postDelayed(new Runnable() {
                @Override
                public void run() {
                    monsterInfo.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    private void loadData() {
        // The 24 null slots are rebuilt before the id check, so an empty course id leaves an empty
        // grid and sends no request.
        items.clear();
        for (int i = 0; i < 24; i++) {
            items.add(i, null);
        }
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // A non-numeric id makes parseLong throw NumberFormatException.
        long id = Long.parseLong(courseId);
        showProgress();

        ((ApiDataManager) appRuntime.getManager(3))
                .getStudyRoutePhaseDetail(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes progress and pass states after the user returns from
        // a phase screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(learningMapListener);
    }

    private ApiResponseDispatcher learningMapListener = new ApiResponseDispatcher() {
        @Override
        public void respLearningMapPhaseDetail(boolean result, ResultHolder<RouteSummary> resultHolder) {
            dismissProgress();

            if (result && resultHolder.data != null) {
                RouteSummary routeSummary = resultHolder.data;
                // A revoked route shows a dialog that cannot be cancelled and skips every grid
                // update.
                if (routeSummary.isRevoked()) {
                    showRevokedDialog();
                    return;
                }

                // In review mode the reply's progress and phase list are ignored, and the previous
                // validItems are put back into the slots that loadData just cleared.
                if (reviewMode) {
                    for (MapPhase phase : validItems) {
                        items.set(phase.getPosition(), phase);
                    }
                    adapter.notifyDataSetChanged();
                    return;
                }

                updateProgress(routeSummary);

                List<MapPhase> phases = routeSummary.items;
                if (phases != null && phases.size() > 0) {

                    hasCurrent = false;
                    // loadCount rises only for replies with phases, so the first such reply
                    // decides the starting phase.
                    loadCount++;
                    validItems.clear();

                    for (int i = 0; i < phases.size(); i++) {
                        MapPhase phase = phases.get(i);
                        int position = phase.getPosition();

                        // Phases at positions outside the 24 slots are dropped and do not enter
                        // validItems, but they still advance i, which shifts the icon index of
                        // later phases.
                        if (position < 0 || position > 23) {
                            continue;
                        }

                        int index = i % monsterIcons.length;
                        phase.setIndex(index);
                        items.set(position, phase);

                        validItems.add(phase);

                        if (phase.isIs_current()) {

                            hasCurrent = true;
                            // On the first load the current phase becomes the shown one. Later,
                            // the view moves only if it is still on the same task; otherwise the
                            // shown phase stays and only takes its new pass state.
                            if (loadCount == 1) {
                                currentItem = phase;
                                // Set from the phase's index in validItems, so phases skipped
                                // for their position are not counted.
                                currentIndex = validItems.size() - 1;
                            } else if (currentItem.getTask_id() == phase.getTask_id()) {
                                currentItem = phase;
                                currentIndex = validItems.size() - 1;
                            } else {
                                // The viewed phase is looked up in the new phase list by its
                                // task id.
                                for (MapPhase temp : phases) {
                                    if (temp.getTask_id() == currentItem.getTask_id()) {
                                        currentItem.setIs_pass(temp.isIs_pass());
                                    }
                                }
                            }
                        }
                    }
                }

                // showPhase can run twice in one reply; the second call below applies the fallback
                // when no phase is marked current.
                if (currentItem != null) {
                    showPhase(currentItem, false);
                }

                // When no phase is current, an empty view starts at the first valid phase, and a
                // phase already in view is marked passed.
                if (!hasCurrent && validItems.size() > 0) {

                    if (currentItem == null) {
                        currentItem = validItems.get(0);
                        currentIndex = 0;
                    } else {
                        currentItem.setIs_pass(true);
                    }

                    showPhase(currentItem, false);
                }

                adapter.notifyDataSetChanged();
            }
        }
    };

    private void showRevokedDialog() {

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_route_map_finish, null);
        final ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(mContext)
                .setView(view)
                .setBackground(mContext.getResources().getDrawable(R.drawable.bg_dialog_map))
                .show();

        dialog.setCancelable(false);

        TextView name = (TextView) dialog.findViewById(R.id.tv_finish_name);
        name.setText(R.string.learning_map_has_been_revoked);

        ImageView sure = (ImageView) dialog.findViewById(R.id.iv_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The caller gets this result code if it started the screen for a result, and then
                // the screen closes.
                setResult(4857);
                finish();
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.iv_left:

                if (currentIndex > 0) {
                    currentIndex--;
                    showPhase(validItems.get(currentIndex), false);
                }

                break;

            case R.id.iv_right:

                if (currentIndex < validItems.size() - 1) {
                    currentIndex++;
                    showPhase(validItems.get(currentIndex), false);
                }

                break;

            case R.id.iv_start:
                // With no phases loaded, the start button shows the network error toast and opens
                // nothing.
                if (validItems.size() == 0) {
                    ToastUtil.showToast(this, getString(R.string.error_network));
                    return;
                }

                // Reads the state stored by showPhase: 1 does nothing, while 3 and 2 set
                // reviewMode for the next reply.
                int id = (int) view.getTag(R.string.tag);
                if (id == 1) {
                    return;
                } else if (id == 3) {
                    reviewMode = true;
                } else if (id == 2) {
                    reviewMode = false;
                }

                if (currentItem != null) {

                    String type = currentItem.getTask_type();

                    // Task types are compared without regard to case; a type that matches none of
                    // the three opens nothing.
                    if (MapPhase.TaskType.COURSE.getValue().equalsIgnoreCase(type)) {
                        CourseDetailActivity.start(this, Long.parseLong(courseId), currentItem.getTask_id());
                    } else if (MapPhase.TaskType.EXAM.getValue().equalsIgnoreCase(type)) {
                        ExamDetailActivity.start((Context) this, currentItem.getTask_id() + "", currentItem.getTask_name(),
                                "", Long.parseLong(courseId), title);
                    } else if (MapPhase.TaskType.SOLUTION.getValue().equalsIgnoreCase(type)) {
                        SolutionCourseDetailActivity.start(this, courseId, currentItem.getTask_id() + "");
                    }
                }

                break;
        }
    }
}
