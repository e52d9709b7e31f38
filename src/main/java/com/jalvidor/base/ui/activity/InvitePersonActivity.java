/*
 * Lets the user pick people from a department tree, a recent-contacts list or a name search, and
 * returns them to the caller as a parcelable list; for the LG invite type it sends a
 * question-invite request instead. The shared ContactSelector singleton holds the working
 * selection: initData resets it and seeds it with the caller's list, and submitting copies it back
 * into selectedContacts. Server replies arrive through two callbacks that onCreate registers on
 * appRuntime and onDestroy removes. Expanding a tree row runs a LoadNodesTask, which copies
 * visibleNodes into cachedNodes, inserts child nodes off the main thread, then publishes the copy
 * and expands the row.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.db.RecentContactDao;
import com.jalvidor.base.common.entity.ContactSearchResult;
import com.jalvidor.base.common.entity.LgInviteRequest;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.adapter.ContactListAdapter;
import com.jalvidor.base.ui.adapter.ContactListAdapter2;
import com.jalvidor.base.ui.adapter.tree.ContactTreeAdapter;
import com.jalvidor.base.ui.adapter.tree.ContactTreeNode;
import com.jalvidor.base.ui.adapter.tree.SimpleContactTreeAdapter;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.ContactSelector;
import com.jalvidor.base.ui.contacts.DepartmentEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.moment.entity.ChatContact;
import com.jalvidor.base.ui.lg.entity.LGInvitedPeopleEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenu;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuCreator;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuItem;
import com.jalvidor.lib.ui.widget.swipemenulistview.SwipeMenuListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * inviteType drives most branches. VITELIVE loads no department tree, hides the tree view, drops
 * the current user from search results, caps the selection at four and always shows the submit
 * action. LG_INVITE sends an invite request on submit instead of returning a list.
 */
public class InvitePersonActivity extends TitlebarActivity {

    private static final String TAG = "InvitePersonActivity";

    /**
     * One key serves three places: the extra written by start, the list read in initData, and the
     * list placed in the result intent on submit.
     */
    public static final String BUNDLE_EXTRA_FRIENDS = "list";

    private static final String BUNDLE_EXTRA_QUESTION = "question_detail";

    private static final String BUNDLE_EXTRA_TYPE = "type";

    /**
     * Tree node ids are a prefix plus a server id, for example org:5 for a root organisation,
     * dept:12 for a sub-department, peo:7 for a person under a department and latest:7 for a
     * recent contact; the bare latest: id is the recent-contacts root.
     */
    private static final String DEPT_PREFIX = "dept:";
    private static final String ORG_PREFIX = "org:";
    private static final String PERSON_PREFIX = "peo:";
    private static final String LATEST_PREFIX = "latest:";

    /**
     * Passed by start under BUNDLE_EXTRA_TYPE; an intent without it falls back to
     * INVITE_TYPE_DEFAULT.
     */
    public static final int INVITE_TYPE_DEFAULT = 0;
    public static final int INVITE_TYPE_LG_DISCUSS = 1;
    public static final int INVITE_TYPE_LG_INVITE = 2;
    public static final int INVITE_TYPE_VITELIVE = 3;

    /**
     * Last requested ids with the prefix stripped, written by the tree click listener.
     */
    private String deptId;
    private String orgId;
    private int inviteType = INVITE_TYPE_DEFAULT;

    private LinearLayout chosenContainer;
    private SwipeMenuListView chosenListView;//已经选择的联系人列表
    private ContactListAdapter2 chosenAdapter;
    private ListView searchListView;//搜索到的联系人列表
    /**
     * Given to chosenAdapter. Search and submit refill it from ContactSelector, and a swipe delete
     * removes from it by row position.
     */
    private ArrayList<ContactEn> selectedContacts;

    //tree
    private LinkedList<ContactTreeNode<ContactEn>> rootNodes;
    /**
     * visibleNodes lists the rows the tree adapter shows; rootNodes holds only the level-0 nodes
     * added by respGetDepartments.
     */
    private LinkedList<ContactTreeNode<ContactEn>> visibleNodes;
    /**
     * Working copy for LoadNodesTask: filled from visibleNodes on the main thread, extended in the
     * background, then copied back into visibleNodes.
     */
    private LinkedList<ContactTreeNode<ContactEn>> cachedNodes;
    private ContactTreeAdapter<ContactEn> contactAdapter;
    /**
     * Row of the last tree click; onPostExecute uses it to mark that row loaded when a reply added
     * no nodes under it.
     */
    private int clickedPosition;

    private List<ContactEn> searchResults;
    private ContactListAdapter searchAdapter;

    private ListView contactListView;//树（联系人列表）
    private EmptyEmbeddedContainer emptyContainer;
    private EditText searchEdit;
    private ImageView clearButton;


    private LGProblemEn question;


    /**
     * The caller receives the chosen list in its activity-result callback under requestCode. The
     * question is needed only for LG_INVITE, where sendLgInvites reads its id.
     */
    public static void start(Activity activity, int requestCode, int subType, ArrayList<ContactEn> callbackPerson, LGProblemEn lgProblemEn) {
        Intent intent = new Intent(activity, InvitePersonActivity.class);
        Bundle values = new Bundle();
        values.putParcelableArrayList(BUNDLE_EXTRA_FRIENDS, callbackPerson);
        values.putParcelable(BUNDLE_EXTRA_QUESTION, lgProblemEn);

        intent.putExtras(values);
        intent.putExtra(BUNDLE_EXTRA_TYPE, subType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_person);
        // Read before initViews, because the title, button text and search hint all depend on the
        // type.
        inviteType = getIntent().getIntExtra(InvitePersonActivity.BUNDLE_EXTRA_TYPE, INVITE_TYPE_DEFAULT);

        String title = inviteType == INVITE_TYPE_LG_DISCUSS ?
                getString(R.string.moments_select_staff) : inviteType == INVITE_TYPE_VITELIVE ? getString(R.string.choose_target) :
                getString(R.string.invite_answer);
        setTitle(title);
        // Registered before initData runs, because the getDepartments request it sends is answered
        // through mContactsCallback.
        appRuntime.addObserver(mContactsCallback);
        appRuntime.addObserver(mInviteCallback);
        initViews();
        initData();
    }

    private void initData() {
        Intent data = this.getIntent();
        if (data != null) {
            Bundle values = data.getExtras();
            if (values != null) {
                values.setClassLoader(UserInfo2.class.getClassLoader());
                values.setClassLoader(LGProblemEn.class.getClassLoader());
                selectedContacts = values.getParcelableArrayList(BUNDLE_EXTRA_FRIENDS);
                question = (LGProblemEn) values.getParcelable(BUNDLE_EXTRA_QUESTION);
            }
        }
        // Null when the caller passed no list or the intent had no extras; an empty list keeps the
        // adapters and later copies free of null checks.
        if (selectedContacts == null) {
            selectedContacts = new ArrayList<>();
        }

        // The selector is a singleton, so reset drops any selection left by an earlier screen
        // before the caller's contacts are seeded in.
        ContactSelector.getInstance().reset();
        ContactSelector.getInstance().registerObserver(mContactsObserver);
        ContactSelector.getInstance().setSelected(selectedContacts);

        rootNodes = new LinkedList<>();
        visibleNodes = new LinkedList<>();
        cachedNodes = new LinkedList<>();
        // VITELIVE skips the department request, so its tree stays empty and people can be found
        // only through search.
        if (inviteType != INVITE_TYPE_VITELIVE) {
            showProgress(getString(R.string.data_loading));
            ((UserBusinessManager) appRuntime.getManager(1)).getDepartments();
        }
        // Both node lists are still empty here; respGetDepartments fills them and notifies this
        // adapter.
        contactAdapter = new SimpleContactTreeAdapter(rootNodes, visibleNodes, true);
        contactListView.setAdapter(contactAdapter);
        contactListView.setOnItemClickListener(mTreeItemClickListener);

        chosenAdapter = new ContactListAdapter2(mContext, selectedContacts, false);
        chosenListView.setAdapter(chosenAdapter);

        searchResults = new ArrayList<>();
        searchAdapter = new ContactListAdapter(mContext, searchResults, true, inviteType);
        searchListView.setAdapter(searchAdapter);

        updateListVisibility();
    }

    private void initViews() {
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);

        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarText(2, inviteType == INVITE_TYPE_VITELIVE ?
                getString(R.string.signature_save) : getString(R.string.finish));
        // Hidden until mContactsObserver reports a non-empty selection, or until any selection
        // change for VITELIVE.
        setActionVisible(false);

        // The right-hand title button submits: setProgressVisible(true) collects the selection and
        // either sends the invite or returns the list.
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                setProgressVisible(true);
                return false;
            }
        });

        chosenContainer = (LinearLayout) findViewById(R.id.ll_live_chosen);
        chosenListView = (SwipeMenuListView) findViewById(R.id.lv_live_chosen_people);
        initSwipeMenu(chosenListView);

        searchEdit = (EditText) findViewById(R.id.edittext_layout_ET);
        int titleId = inviteType == INVITE_TYPE_VITELIVE ? R.string.search_name : R.string.search;
        searchEdit.setHint(titleId);

        searchListView = (ListView) findViewById(R.id.module_lg_discuss_invite_layout_searchLV);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setNoDataDefault(getString(R.string.search_no_result));

        clearButton = (ImageView) findViewById(R.id.txtCancel);
        clearButton.setOnClickListener(mClickListener);
        clearButton.setVisibility(View.GONE);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions. The key-code check is reached only when the
                // action id matched none of the three, so the event is checked for null first.
                if ((actionId == EditorInfo.IME_ACTION_SEND) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        (actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // Clearing the field leaves search mode. It hides the clear button and the
                // empty-result view, then updateListVisibility shows the tree and chosen list
                // again, because respSearchContacts hid them.
                if (clearButton != null) {
                    if ((arg0 != null) && (arg0.length() == 0)) {
                        clearButton.setVisibility(View.GONE);
                        emptyContainer.setVisibility(View.GONE);
                        updateListVisibility();
                    } else {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        contactListView = (ListView) findViewById(R.id.contacts_layout_contactView);

    }

    /**
     * Adds a single delete item to every row of the chosen-people list. Deleting removes the
     * contact from both selectedContacts and ContactSelector, so a later sync does not bring it
     * back.
     */
    private void initSwipeMenu(SwipeMenuListView listView) {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(EnvironmentUtils.dip2px(90));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                switch (index) {
                    case 0:
                        // The contact is read before removal so the same object can be unselected.
                        // One position serves both the adapter lookup and the list removal, so
                        // both must hold contacts in the same order.
                        ContactEn removed = chosenAdapter.getContact(position);
                        selectedContacts.remove(position);
                        ContactSelector.getInstance().unselect(removed);
                        chosenAdapter.notifyDataSetChanged();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Shows the tree and the chosen container, then hides the tree for VITELIVE and hides the
     * chosen list whenever its adapter has no rows.
     */
    private void updateListVisibility() {
        contactListView.setVisibility(View.VISIBLE);
        chosenContainer.setVisibility(View.VISIBLE);
        if (inviteType == INVITE_TYPE_VITELIVE) {
            contactListView.setVisibility(View.GONE);
            chosenListView.setVisibility(View.VISIBLE);
        }
        if (chosenAdapter.getCount() == 0) {
            chosenListView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the title bar's right-hand text view, which is the submit button configured in
     * initViews.
     */
    private void setActionVisible(boolean show) {
        titleRightTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.txtCancel) {
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 当点击返回按钮时触发
     */
    @Override
    public void onBackPressed() {
        // setProgressVisible(false) sets RESULT_OK with empty extras and finishes, so going back
        // gives the caller a result that has no contact list.
        setProgressVisible(false);
        super.onBackPressed();
    }

    /**
     * Sends a search for the trimmed text and switches the screen to search mode. Text that is
     * only spaces is rejected with a toast and the field is emptied.
     */
    private void doSearch() {
        try {
            String content = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, getString(R.string.hint_search_content));
                searchEdit.setText("");
            } else {

                showProgress(getString(R.string.data_loading));

                ((UserBusinessManager) appRuntime.getManager(1)).searchContacts(content, 100);

                // Old results are cleared at once, so the list stays empty until
                // respSearchContacts fills it.
                searchResults.clear();
                searchAdapter.notifyDataSetChanged();
                emptyContainer.setVisibility(View.VISIBLE);
                contactListView.setVisibility(View.GONE);
            }
        } catch (Exception localException) {
            FLog.e(TAG, localException, "mClickListener -- R.id.edittext_layout_Btn");
        }
        // Runs whether the text was empty, the search was sent or an exception was logged, so
        // selectedContacts always matches ContactSelector afterwards.
        syncSelectedContacts();
    }

    /**
     * Does nothing when the view is null or not attached to a window, since either case leaves no
     * window token.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactSelector.getInstance().unregisterObserver(mContactsObserver);
        appRuntime.removeObserver(mContactsCallback);
        appRuntime.removeObserver(mInviteCallback);
    }

    /**
     * Runs on every ContactSelector change. The local named visible actually holds isEmpty, so the
     * action is shown only when something is selected, except for VITELIVE, where it is always
     * shown.
     */
    private Observer mContactsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object o) {
            boolean visible = ContactSelector.getInstance().isEmpty();
            if (inviteType == INVITE_TYPE_VITELIVE) {
                setActionVisible(true);
            } else {
                setActionVisible(!visible);
            }
        }
    };

    private ActivityInfoListener mContactsCallback = new ActivityInfoListener() {

        @Override
        public void respSearchContacts(boolean finish, ArrayList<ContactEn> contactEns) {
            dismissProgress();
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // The chosen list stays hidden while results are shown; clearing the search text
            // brings it back through updateListVisibility.
            chosenContainer.setVisibility(View.GONE);

            // When the reply is unfinished or the list is null, the results cleared by doSearch
            // stay empty and the style remains NORMAL.
            if (finish && contactEns != null) {
                //处理联系人列表
                searchResults.clear();
                if (inviteType == INVITE_TYPE_VITELIVE) {
                    for (ContactEn contactEn : contactEns) {
                        // The stored user id is a String and the contact's id is numeric, so both
                        // are compared as strings; user_id 42 matches "42" and is left out.
                        if (!UserInfo2.getInstance(InvitePersonActivity.this).user_id.equals(String.valueOf(contactEn.user_id))) {
                            searchResults.add(contactEn);
                        }
                    }
                } else {
                    searchResults.addAll(contactEns);
                }
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                // The NODATA style is set only for a finished reply that leaves no row, including
                // a VITELIVE reply whose only match was the current user.
                if (searchResults.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                hideKeyboard(mContext, searchEdit);
            }
        }

        @Override
        public void respGetSubDepartmentOrPerson(boolean finish, ResultHolder<ContactSearchResult> holder) {
            if (finish) {
                String key = holder.extras.getString("elementId");
                new LoadNodesTask(key).execute(holder);
            } else {
                dismissProgress();
            }
        }

        @Override
        public void respGetDepartments(boolean finish, ArrayList<DepartmentEn> departmentEns) {

            // The recent-contacts root is always added first, even when departmentEns is null,
            // which is why LoadNodesTask can read it as item 0.
            ContactTreeNode node = new ContactTreeNode<>(null,
                    getString(R.string.moments_latest_contacts), 0, LATEST_PREFIX, "", true, false);
            rootNodes.add(node);
            visibleNodes.add(node);

            if (departmentEns != null) {
                for (DepartmentEn departmentEn : departmentEns) {
                    node = new ContactTreeNode<>(null, departmentEn.department_name, 0, ORG_PREFIX + departmentEn.department_id, "", true, false);
                    rootNodes.add(node);
                    visibleNodes.add(node);
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }
            dismissProgress();
        }

    };


    private ApiResponseDispatcher mInviteCallback = new ApiResponseDispatcher() {


        @Override
        public void respAddInvite(boolean success, int code) {
            if (success) {
                ArrayList<LGInvitedPeopleEn> persons = new ArrayList<>();
                for (int i = 0; i < selectedContacts.size(); i++) {
                    LGInvitedPeopleEn person = new LGInvitedPeopleEn();
                    person.setInvitee_id(selectedContacts.get(i).user_id + "");
                    person.setInvitee_name(selectedContacts.get(i).account_name);
                    persons.add(person);
                }
                ToastUtil.showToast(mContext, R.string.invite_success);
            }
        }
    };

    /**
     * Copies the singleton selection into selectedContacts in place; exceptions are logged, not
     * rethrown.
     */
    private void syncSelectedContacts() {
        try {
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelector.getInstance().getSelected());
        } catch (Exception localException) {
            FLog.e(TAG, localException, "onActivityResult -- List<UserBean> ");
        }
    }


    private AdapterView.OnItemClickListener mTreeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            clickedPosition = position;
            ContactTreeNode<ContactEn> node = (ContactTreeNode<ContactEn>) contactAdapter.getItem(position);
            // A collapsed node fetches its children each time it is opened, while an expanded one
            // is only collapsed locally. Person rows (peo: and latest:<id>) match no branch, so
            // clicking them does nothing here.
            if (!node.isExpanded()) {
                String key = node.getId();
                if (key.startsWith(ORG_PREFIX)) {
                    showProgress(getString(R.string.data_loading));
                    // replace strips the prefix, so org:5 becomes "5" for the request, while the
                    // full key is kept as the tag that returns in elementId.
                    orgId = key.replace(ORG_PREFIX, "");
                    ((UserBusinessManager) appRuntime.getManager(1)).getSubDepartmentOrPerson(orgId, key);
                } else if (key.startsWith(DEPT_PREFIX)) {
                    deptId = key.replace(DEPT_PREFIX, "");
                    showProgress(getString(R.string.data_loading));
                    ((UserBusinessManager) appRuntime.getManager(1)).getSubDepartmentOrPerson(deptId, key);
                } else if (key.equals(LATEST_PREFIX)) {
                    // Recent contacts come from the local database, not the server, so an empty
                    // holder is enough: doInBackground ignores the holder for this key.
                    ResultHolder<ContactSearchResult> holder = new ResultHolder<>();
                    ContactSearchResult csr = new ContactSearchResult();
                    csr.department_vo_list = new ArrayList<>();
                    csr.staff_vo_list = new ArrayList<>();
                    holder.data = csr;
                    new LoadNodesTask(key).execute(holder);
                }
            } else {
                // Collapsing uses the nodes already loaded, with no new request.
                contactAdapter.toggle(node);//自己管理展开与收缩
                contactAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Maps stored recent contacts back to ContactEn. A non-numeric stored user id makes
     * Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<ContactEn> toContacts(List<ChatContact> contacts) {
        ArrayList<ContactEn> result = new ArrayList<>();
        for (ChatContact contact : contacts) {
            ContactEn simpleInfo = new ContactEn();
            simpleInfo.staff_name = contact.getUserName();
            simpleInfo.department_name = contact.getDeptName();
            simpleInfo.header_url = contact.getHeaderImageUrl();
            simpleInfo.user_id = Integer.parseInt(contact.getUserId());
            result.add(simpleInfo);
        }
        return result;
    }

    /**
     * Stores each contact as a recent contact owned by the current user, stamped with the current
     * time. A new DAO is created for each contact, and a null list is ignored.
     */
    public void saveRecentContacts(ArrayList<ContactEn> contacts) {
        if (contacts == null) return;
        for (int i = 0; i < contacts.size(); i++) {
            ContactEn contact = contacts.get(i);
            ChatContact chatContact = new ChatContact();
            String userId = UserInfo2.getInstance(this).user_id;
            chatContact.setUserId(String.valueOf(contact.user_id));
            chatContact.setUserName(contact.staff_name);
            chatContact.setDeptName(contact.department_name);
            chatContact.setLastContactTime(new Date().getTime());
            chatContact.setHeaderImageUrl(contact.header_url);
            chatContact.setOwnerId(userId);
            new RecentContactDao(this).saveContact(chatContact);
        }
    }

    /**
     * Inserts the nodes from one reply into the tree. The key picks the branch: org: and dept:
     * keys read departments and staff from the holder, while the bare latest: key reads local
     * recent contacts.
     */
    private class LoadNodesTask extends AsyncTask<ResultHolder<ContactSearchResult>, Void, Void> {
        ContactTreeNode contactNode = null;
        ContactTreeNode departmentNode = null;
        String key;

        public LoadNodesTask(String key) {
            this.key = key;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background step, so cachedNodes is a snapshot of
            // the rows currently shown.
            cachedNodes.clear();
            cachedNodes.addAll(visibleNodes);
        }

        @Override
        protected void onPostExecute(Void value) {
            super.onPostExecute(value);
            // Publishes the extended snapshot, then expands the first node that applies: the
            // contacts' parent, then the departments' parent, then the recent root, then the
            // clicked row.
            visibleNodes.clear();
            visibleNodes.addAll(cachedNodes);
            if (contactNode != null && !contactNode.isExpanded()) {
                contactAdapter.toggle(contactNode);
            } else if (departmentNode != null && !departmentNode.isExpanded()) {
                contactAdapter.toggle(departmentNode);
            } else if (key.equals(LATEST_PREFIX)) {
                // Reached for latest: when there are no recent contacts, because contactNode is
                // set only when some contact found the root; item 0 is the recent root added first
                // by respGetDepartments.
                ContactTreeNode<ContactEn> node = (ContactTreeNode<ContactEn>) contactAdapter.getItem(0);
                node.setExpanded(!node.isExpanded());
                contactAdapter.notifyDataSetChanged();
            } else if (contactNode == null && departmentNode == null) {
                // An org or dept reply that matched no parent lands here; the clicked row is
                // marked expanded and loaded even though it got no children.
                ContactTreeNode<ContactEn> node = (ContactTreeNode<ContactEn>) contactAdapter.getItem(clickedPosition);
                node.setExpanded(true);
                node.setLoaded(true);
                contactAdapter.notifyDataSetChanged();
            }
            dismissProgress();
        }

        @Override
        protected Void doInBackground(ResultHolder<ContactSearchResult>... holders) {
            if (key.startsWith(ORG_PREFIX) || key.startsWith(DEPT_PREFIX)) {
                System.currentTimeMillis();
                List<DepartmentEn> department_list = holders[0].data.department_vo_list;
                List<ContactEn> contact_list = holders[0].data.staff_vo_list;
                // Contacts are inserted before departments, so in the final order a node's people
                // come first, then its sub-departments, then the node itself.
                contactNode = addContactNodes(contact_list, false);
                departmentNode = addDepartmentNodes(department_list);
            } else if (key.equals(LATEST_PREFIX)) {
                String userId = UserInfo2.getInstance(InvitePersonActivity.this).user_id;
                List<ChatContact> contacts = new RecentContactDao(InvitePersonActivity.this).getRecentContacts(userId);
                if (contacts != null) {
                    // At most the first ten stored recent contacts are shown, in the order the DAO
                    // returns them.
                    List<ChatContact> ct = contacts.size() > 10 ? contacts.subList(0, 10) : contacts;
                    ArrayList<ContactEn> contactEns = toContacts(ct);
                    contactNode = addContactNodes(contactEns, true);
                }
            }
            return null;
        }
    }

    /**
     * Places each contact under the first cached node whose id matches and returns the last parent
     * matched, or null if none matched or an exception occurred. With showAll, every contact goes
     * under the recent root with a latest: id; otherwise it goes under the org: or dept: node of
     * its department_id with a peo: id.
     */
    private ContactTreeNode addContactNodes(List<ContactEn> contact_list, boolean showAll) {
        ContactTreeNode parentNode = null;
        if (contact_list != null) {
            try {
                for (ContactEn contact : contact_list) {
                    //找到父亲
                    ContactTreeNode pN = null;
                    for (int i = 0; i < cachedNodes.size(); i++) {
                        ContactTreeNode node = cachedNodes.get(i);
                        if (LATEST_PREFIX.equals(node.getId()) && showAll) {
                            pN = node;
                            ContactTreeNode cN = new ContactTreeNode<>(contact, "", pN.getLevel() + 1, LATEST_PREFIX + contact.user_id, pN.getId(), false, false);
                            // contains relies on ContactTreeNode equality, so a contact already in
                            // the snapshot is not added twice.
                            if (!cachedNodes.contains(cN)) {
                                // Each child is inserted at the parent's index, pushing the parent
                                // down. Starting from [latest:, org:5], contacts 7 and 8 give
                                // [latest:7, latest:, org:5] and then [latest:7, latest:8,
                                // latest:, org:5].
                                cachedNodes.add(i, cN);
                            }
                            parentNode = pN;
                            break;
                        }
                        if ((DEPT_PREFIX + contact.department_id).equals(node.getId()) || (ORG_PREFIX + contact.department_id).equals(node.getId())) {
                            pN = node;
                            ContactTreeNode cN = new ContactTreeNode(contact, "", pN.getLevel() + 1, PERSON_PREFIX + contact.user_id, pN.getId(), false, false);
                            if (!cachedNodes.contains(cN)) {
                                cachedNodes.add(i, cN);
                            }
                            parentNode = pN;
                            break;
                        }
                    }
                }
            } catch (Exception localException) {
                FLog.e(TAG, localException, ">>>>>>>>>> OnGetContact <<<<<<<<<");
                return null;
            }
        }
        return parentNode;
    }

    /**
     * Finds the parent once, from the first department whose department_parent_id matches a cached
     * org: or dept: node, and attaches that department and every later one to it without checking
     * their own parent ids. Departments before the first match are skipped.
     */
    private ContactTreeNode addDepartmentNodes(List<DepartmentEn> department_list) {
        ContactTreeNode parentNode = null;
        if (department_list != null) {
            try {
                int position = 0;
                for (DepartmentEn dept : department_list) {
                    if (parentNode == null) {
                        for (int i = 0; i < cachedNodes.size(); i++) {
                            ContactTreeNode node = cachedNodes.get(i);
                            boolean valid = (ORG_PREFIX + dept.department_parent_id).equals(node.getId()) || (DEPT_PREFIX + dept.department_parent_id).equals(node.getId());
                            if (valid) {
                                parentNode = node;
                                position = i;
                                break;
                            }
                        }
                    }
                    if (parentNode != null) {
                        ContactTreeNode node = new ContactTreeNode<ContactEn>(null, dept.department_name, parentNode.getLevel() + 1, DEPT_PREFIX + dept.department_id, parentNode.getId(), true, false);
                        boolean valid = false;
                        for (ContactTreeNode treeNode : cachedNodes) {
                            if (treeNode.equals(node)) {
                                valid = true;
                                break;
                            }
                        }
                        if (!valid) {
                            // Insertion starts at the parent's index and moves one step on after
                            // each add, so children keep their order ahead of the parent: with the
                            // parent at index 2, d1 and d2 end up at 2 and 3 and the parent moves
                            // to 4. Duplicates are not inserted and do not advance the position.
                            cachedNodes.add(position, node);
                            position++;
                        }
                    }
                }
                FLog.d(TAG, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson end <<<<<<<<<");
            } catch (Exception localException) {
                FLog.e(TAG, localException, ">>>>>>>>>> mGetDepartmentEvent -- RequestGetSubDepartmentOrPerson <<<<<<<<<");
                return null;
            }
        }
        return parentNode;
    }

    /**
     * With submit false it just returns RESULT_OK with empty extras. With submit true it refreshes
     * selectedContacts from ContactSelector and saves them as recent contacts. For LG_INVITE it
     * then sends the invite and stays open; otherwise it returns the list, unless VITELIVE has
     * more than four selected.
     */
    public void setProgressVisible(boolean submit) {
        Intent data = new Intent();
        Bundle values = new Bundle();
        if (submit) {//提交
            selectedContacts.clear();
            selectedContacts.addAll(ContactSelector.getInstance().getSelected());
            saveRecentContacts(selectedContacts);
            boolean validate = sendLgInvites();
            if (validate) return;
            // The limit applies only to VITELIVE: five selected people show a toast and keep the
            // screen open, while four go through.
            if (inviteType == INVITE_TYPE_VITELIVE && selectedContacts.size() > 4) {
                ToastUtil.showToast(mContext, R.string.toast_exceed_limit);
                return;
            }
            values.putParcelableArrayList(BUNDLE_EXTRA_FRIENDS, selectedContacts);
        }
        data.putExtras(values);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Returns true only for LG_INVITE, and then always returns true, so the caller neither builds
     * a result nor finishes. With no selection or no question, no request is sent.
     */
    private boolean sendLgInvites() {
        if (inviteType == INVITE_TYPE_LG_INVITE) {
            try {
                if (selectedContacts == null || selectedContacts.isEmpty() || question == null)
                    return true;
                // Receiver ids are the numeric user ids turned into strings, in selection order.
                String[] receivers = new String[selectedContacts.size()];
                for (int i = 0; i < selectedContacts.size(); i++) {
                    receivers[i] = selectedContacts.get(i).user_id + "";
                }
                ApiDataManager dataManager = (ApiDataManager) appRuntime.getManager(3);
                LgInviteRequest request = new LgInviteRequest();
                request.question_id = question.getId();
                request.receivers = receivers;
                dataManager.addQuestionInvitee(request);
            } catch (Exception localException) {
                FLog.e(TAG, localException, "onActivityResult -- INS_ADD_LG_INVITE");
            }
            return true;
        }
        return false;
    }
}
