/*
 * Shows a picker of online evaluators for a live inspection room, embedded in a host view rather
 * than on its own screen. The host must call setManagerHost and setRoomId before init, because
 * init registers the response observer and requests the room's users through the manager; release
 * unregisters it. Responses fill the adapter's list and switch the empty container between
 * loading, normal, no-data and retry states, while the shared ContactSelector tracks selections.
 * Tapping the title's right text hands the OnChooseFinishListener an Intent with the first chosen
 * evaluator's uid and name, then hides the panel.
 */
package com.jalvidor.base.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ElnRuntime;
import com.jalvidor.base.common.entity.EstimatorEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.ui.adapter.ContactListAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelector;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class InspectionOnlinePanel {
    private Context context;
    private String roomId;
    private View rootView;
    private ElnRuntime managerHost;
    private ListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private ContactListAdapter adapter;
    /**
     * Backs the adapter directly, so it is cleared and refilled in place and then followed by
     * notifyDataSetChanged.
     */
    private List<ContactEn> contactList = new ArrayList<>();
    /**
     * Given to ContactSelector as its selected list, and refilled from the selector when choosing
     * finishes.
     */
    private ArrayList<ContactEn> contacts;
    private OnChooseFinishListener finishListener;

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
                ToastUtil.showToast(context, "邀请成功");
            }
        }
    };

    /**
     * setManagerHost and setRoomId must be called first, because initData uses managerHost and
     * loadOnlineUsers parses roomId.
     */
    public void init(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        initTitlebar();
        initList();
        initData();
    }

    private void initTitlebar() {
        View finishTv = rootView.findViewById(R.id.title_right_tv);
        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection(true);
                rootView.setVisibility(View.GONE);
            }
        });
    }

    private void initList() {
        emptyContainer = (EmptyEmbeddedContainer) rootView.findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(context.getString(R.string.no_live_online));
        listView = (ListView) rootView.findViewById(R.id.contacts_layout_contactView);
        adapter = new ContactListAdapter(context, contactList, true);
        listView.setAdapter(adapter);
    }

    private void initData() {
        managerHost.addObserver(inspectionListener);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadOnlineUsers();
            }
        });
        contacts = new ArrayList<ContactEn>();

        // Resets the shared selector so selections from an earlier picker do not carry over.
        ContactSelector.getInstance().reset();
        ContactSelector.getInstance().setSelectedList(contacts);

        loadOnlineUsers();
    }

    /**
     * Only contacts flagged as estimator qualify, and with none the listener gets an Intent with
     * no extras. For example, the selection [A (not estimator), B (estimator), C (estimator)]
     * returns B's id and name.
     */
    private void finishWithSelection(boolean hasChosen) {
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
                    break;
                }
            }

        }
        finishListener.finishChoose(intent);
    }

    private void loadOnlineUsers() {
        // A room id that parses to zero or below skips the request and leaves the empty container
        // in its current state.
        ApiDataManager manager = (ApiDataManager) managerHost.getManager(3);
        if (Integer.parseInt(roomId) <= 0) {
            return;
        }
        manager.getInspectionRoomUsers(roomId);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
    }

    public void setManagerHost(ElnRuntime managerHost) {
        this.managerHost = managerHost;
    }

    /**
     * Pairs with the addObserver call in initData; the owner calls it when the panel goes away.
     */
    public void release() {
        managerHost.removeObserver(inspectionListener);
    }

    public void setFinishListener(OnChooseFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnChooseFinishListener {
        void finishChoose(Intent intent);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
