/*
 * A full-screen picker of online evaluators for a live inspection room, whose id arrives as the
 * "roomId" string extra. onCreate builds the title bar and list, registers the response observer
 * and requests the room's users. Responses fill the adapter's list and switch the empty container
 * between loading, normal, no-data and retry states. The shared ContactSelector tracks selections,
 * and pressing Finish returns the first chosen evaluator's uid and name with RESULT_OK before
 * closing; onDestroy unregisters the observer.
 */
package com.jalvidor.base.ui.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.EstimatorEn;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.adapter.ContactListAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelector;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class LiveInspectionOnlineActivity extends TitlebarActivity {
    private ListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ContactListAdapter adapter;
    private List<ContactEn> contactList = new ArrayList<>();
    private ArrayList<ContactEn> contacts;

    /**
     * Shows the title's right view while ContactSelector is not yet initialised and hides it once
     * it is.
     */
    private Observer onlineObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            boolean isInited = ContactSelector.getInstance().isInited();
            setProgressVisible(!isInited);
        }
    };

    private ApiResponseDispatcher inspectionListener = new ApiResponseDispatcher() {
        // A failed call shows the retry state, whose onRetry reloads; a successful but empty
        // result shows the no-data state.
        @Override
        public void respInspectionOnlineUser(boolean isSuccess, List<EstimatorEn> data) {
            if (isSuccess) {
                if (data != null && data.size() > 0) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    contactList.clear();
                    for (EstimatorEn cfc : data) {
                        ContactEn contact = new ContactEn();
                        contact.user_id = cfc.id;
                        contact.staff_name = cfc.name;
                        contact.estimator = cfc.estimator;
                        contact.department_name = cfc.departmentName;
                        contact.header_url = cfc.headUrl;
                        contactList.add(contact);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respInspectionAddUser(boolean isSuccess, EstimatorEn result) {
            if (isSuccess) {
                ToastUtil.showToast(LiveInspectionOnlineActivity.this, "邀请成功");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_inspection_online);
        initTitlebar();
        initContent();
    }

    private void initTitlebar() {
        setTitle(R.string.choose_evaluator);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, R.string.finish);

        // The title's right view starts out visible.
        setProgressVisible(true);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                finishWithResult(true);
                return false;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.no_live_online));
        listView = (ListView) findViewById(R.id.contacts_layout_contactView);
        // The adapter shares contactList, so the response handler refills that list in place and
        // calls notifyDataSetChanged.
        adapter = new ContactListAdapter(this, contactList, true);
        listView.setAdapter(adapter);
    }

    private void setProgressVisible(boolean visible) {
        titleRightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initContent() {
        appRuntime.addObserver(inspectionListener);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadOnlineUsers();
            }
        });
        // Given to ContactSelector as its selected list, and refilled from the selector when
        // Finish is pressed.
        contacts = new ArrayList<ContactEn>();

        // Resets the shared selector so selections from an earlier picker do not carry over.
        ContactSelector.getInstance().reset();
        ContactSelector.getInstance().setSelectedList(contacts);

        loadOnlineUsers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(inspectionListener);
    }

    /**
     * Only contacts flagged as estimator qualify, and RESULT_OK is set only when one is found. If
     * only non-evaluators were picked, the activity closes without setting a result here.
     */
    private void finishWithResult(boolean hasChosen) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        if (hasChosen) {
            contacts.clear();
            contacts.addAll(ContactSelector.getInstance().getSelectedList());

            // return the first chosen evaluator
            int id;
            String name;
            for (ContactEn contactEn : contacts) {
                if (contactEn.estimator) {
                    id = contactEn.user_id;
                    name = contactEn.staff_name;
                    bundle.putString("uid", String.valueOf(id));
                    bundle.putString("name", name);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    break;
                }
            }

        }
        finish();
    }

    /**
     * Back closes without reading the selection, since finishWithResult(false) skips the result
     * step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult(false);
    }

    /**
     * The roomId extra must parse as an integer, and an id of zero or below skips the request.
     */
    private void loadOnlineUsers() {
        ApiDataManager manager = (ApiDataManager) appRuntime.getManager(3);
        String id = getIntent().getStringExtra("roomId");
        if (Integer.parseInt(id) <= 0) {
            return;
        }
        manager.getInspectionRoomUsers(id);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }
}
