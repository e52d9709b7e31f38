/*
 * Shows the phases of one learning-map route in a list and reports progress through dialogs.
 * onCreate reads the route id, registers routeListener with appRuntime, builds the views and asks
 * the data manager for the route detail. The reply arrives later in routeListener, which stores
 * the route, refills routeItems in place and moves the empty-state container between its loading,
 * retry, no-data and normal styles. routeItems is the same list the MapRouteAdapter draws from, so
 * it must be changed in place and followed by notifyDataSetChanged. A result from a screen the
 * adapter opened triggers a reload, and the listener is removed in onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.entity.RouteInfo;
import com.jalvidor.base.common.entity.LearningPhase;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MapRouteAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;

public class LearningMapRouteListActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {
    private XListView listView;
    private TextView routeTitleView;
    private ImageView introButton;
    private EmptyEmbeddedContainer emptyContainer;
    private MapRouteAdapter adapter;
    private DataSetObserver dataSetObserver;

    /**
     * Holds the last route that was not revoked; it stays null until the first good reply, so
     * showIntroDialog has to check for null.
     */
    private RouteInfo route;
    private String routeId = "";
    /**
     * This instance is handed to MapRouteAdapter and is never reassigned, only cleared and
     * refilled, so the adapter keeps seeing the current phases.
     */
    private ArrayList<LearningPhase> routeItems = new ArrayList<>();

    /**
     * The id is nested in a Bundle stored under the "bundle" extra; onCreate reads it only from
     * there, so callers must build the intent the same way or getBundleExtra returns null.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, LearningMapRouteListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_map_route_list);
        setTitle(R.string.text_learn_map);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        // The id can be null if the key is absent; loadRoute uses TextUtils.isEmpty, which treats
        // null like empty and sends no request.
        routeId = bundle.getString("id");
        // The listener is registered before loadRoute sends the request, so it is in place when
        // the reply comes back.
        appRuntime.addObserver(routeListener);
        initViews();
        loadRoute();
    }


    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadRoute();
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new MapRouteAdapter(this, routeItems);
        // After each notifyDataSetChanged this switches to the no-data style when routeItems is
        // empty; for a non-empty list it does nothing, so the reply handler sets the normal style
        // itself.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                if (emptyContainer == null) {
                    return;
                }
                if (routeItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        };
        adapter.registerDataSetObserver(dataSetObserver);
        listView.setAdapter(adapter);
        // The loading style stays until routeListener gets a reply.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        routeTitleView = (TextView) findViewById(R.id.tv_route_title);
        introButton = (ImageView) findViewById(R.id.iv_map_intro);
        introButton.setOnClickListener(this);
    }

    private void bindRouteTitle(RouteInfo route) {
        // An empty or null name leaves whatever title text the view already shows.
        if (!TextUtils.isEmpty(route.getRoute_name()))
            routeTitleView.setText(route.getRoute_name());
    }

    private void loadRoute() {
        if (TextUtils.isEmpty(routeId)) {
            return;
        }
        // routeId must parse as a long, for example "42" becomes 42L; any other text makes
        // Long.parseLong throw. The result is not returned here but delivered to routeListener.
        long id = Long.parseLong(routeId);
        ((ApiDataManager) appRuntime.getManager(3)).getStudyRouteDetail(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is never null at this point because initViews runs in onCreate.
        if (dataSetObserver != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        appRuntime.removeObserver(routeListener);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_map_intro)
            showIntroDialog();
    }

    private void showIntroDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_full_screen);
        dialog.setContentView(R.layout.dialog_route_map_info);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView sureView = (ImageView) dialog.findViewById(R.id.iv_sure);
        TextView introText = (TextView) dialog.findViewById(R.id.tv_intro);
        // The description is prefixed with two full-width spaces to indent its first line; when it
        // is missing, the layout's own text stays.
        if (route != null && !TextUtils.isEmpty(route.getRoute_description()))
            introText.setText("　　" + route.getRoute_description());
        dialog.show();
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Pull refresh and load-more are both switched off in initViews, so these callbacks are left
     * empty.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefreshStart() {

    }


    private ApiResponseDispatcher routeListener = new ApiResponseDispatcher() {
        @Override
        public void respLearningMapRouteList(boolean success, ResultHolder<RouteInfo> routeInfo) {
            // A failed call or a null holder shows the retry style, and its onRetry calls
            // loadRoute again.
            if (!success || routeInfo == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            RouteInfo items = routeInfo.data;
            if (items != null){
                // A revoked route leaves route and routeItems untouched and opens a dialog that
                // closes this screen.
                if (items.isRevoked()){
                    listView.onLoadComplete(true);
                    showRevokedDialog();
                    return;
                }
                route = items;
                bindRouteTitle(route);
            }


            //选课完成提醒
            if (items != null && items.items != null) {
                routeItems.clear();
                routeItems.addAll(items.items);
                adapter.notifyDataSetChanged();
                // The completion check runs only when the adapter holds a selected course id and
                // its hasUnfinishedCourse flag is set. It looks for the phase with that id whose
                // finished count equals its total and is above zero: 3 of 3 shows the dialog,
                // while 0 of 0 and 2 of 3 do not. Only the first match is shown.
                if (!TextUtils.isEmpty(adapter.selectedCourseId) && adapter.hasUnfinishedCourse) {
                    for (int i = 0; i < items.items.size(); i++) {
                        LearningPhase item = items.items.get(i);
                        if (item.getId().equals(adapter.selectedCourseId) && item.getCourse_finished_num() == item.getCourse_total_num() && item.getCourse_finished_num() > 0) {
                            showFinishDialog(activity, item.getName());
                            break;
                        }
                    }
                }
            }
            // An empty list shows the no-data style, as the data-set observer does after a refresh.
            if (routeItems.size() == 0) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
            listView.onLoadComplete(true);
        }
    };

    /**
     * The dialog cannot be cancelled, so the only way out is the confirm image; the phase name is
     * put into the congratulation format string.
     */
    private void showFinishDialog(final Context context, String finishName) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_route_map_finish, null);
        final ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(context).setView(view).setBackground(context.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);
        TextView nameText = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView sureView = (ImageView) dialog.findViewById(R.id.iv_sure);
        nameText.setText(String.format(context.getString(R.string.congratulation_you_have_finish), finishName));
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * This reuses the completion layout with a revoked message. Dismissing it also finishes the
     * activity, so the user cannot stay on a revoked route.
     */
    private void showRevokedDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_route_map_finish, null);
        final ConfirmDialog dialog = new ConfirmDialog.DialogBuilder(activity).setView(view).setBackground(activity.getResources().getDrawable(R.drawable.bg_dialog_map)).show();
        dialog.setCancelable(false);
        TextView nameText = (TextView) dialog.findViewById(R.id.tv_finish_name);
        ImageView sureView = (ImageView) dialog.findViewById(R.id.iv_sure);

        nameText.setText(R.string.learning_map_has_been_revoked);
        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code 4857 closes this screen without reloading. Otherwise, a result for the
        // adapter's requestCode reloads the route so that finished counts and the completion check
        // see fresh data.
        if(resultCode == 4857){
            finish();
            return;
        }
        if (requestCode == adapter.requestCode)
            loadRoute();
    }
}
