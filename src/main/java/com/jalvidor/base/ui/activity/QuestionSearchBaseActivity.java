/*
 * Shared base for the search screens: it wires the search box with its clear and cancel buttons,
 * and keeps the persisted search history. Subclasses must pass setContentView or
 * setContentViewNoTitlebar a layout containing search_edittext, cancel_btn and txtCancel, since
 * both look those views up at once. A typed search reaches the subclass's search method through
 * doSearch, from a keyboard action or a hardware Enter. History is a JSON list of SearchWordEn in
 * preferences under historyKey; loadHistory leaves out entries 30 or more days old and addHistory
 * keeps at most 30, newest first.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.DateUtils;
import com.jalvidor.base.common.util.PreferenceHelper;
import com.jalvidor.base.ui.lg.entity.SearchWordEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

public abstract class QuestionSearchBaseActivity extends TitlebarActivity {

    private EditText searchEdit;
    private View cancelBtn;
    private View txtCancelBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // find its childViews
        bindViews();
    }

    @Override
    public void setContentViewNoTitlebar(int layoutResID) {
        super.setContentViewNoTitlebar(layoutResID);
        // find its childViews
        bindViews();
    }

    private void bindViews() {
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        // Search, done and send actions are treated alike, so the search starts whatever action
        // the input method offers; returning true consumes the event.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if ((i == EditorInfo.IME_ACTION_SEARCH)
                        || (i == EditorInfo.IME_ACTION_DONE) || (i == EditorInfo.IME_ACTION_SEND)) {
                    doSearch();
                    return true;
                }
                return false;
            }

        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Reacting only to ACTION_DOWN makes one Enter press start one search instead of
                // two, one each for down and up.
                if (KeyEvent.KEYCODE_ENTER == i
                        && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());

        // Tapping the box restores cursor and focusability; the focus listener then shows the
        // cursor only while the box has focus.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
            }
        });
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                searchEdit.setCursorVisible(hasFocus);
            }
        });
        cancelBtn = findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(clickListener);

        txtCancelBtn = findViewById(R.id.txtCancel);
        txtCancelBtn.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.cancel_btn:
                    finish();
                    break;
                // Clearing the text also lets the watcher hide the clear button; it is hidden here
                // directly as well.
                case R.id.txtCancel:
                    setKeyword("");
                    txtCancelBtn.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Both search screens in this package use this key, so they share one history list.
     */
    protected String historyKey() {
        return "question_search_keyword";
    }

    /**
     * Returns a fresh empty list when nothing is stored; otherwise parses the JSON and filters it
     * in memory only, dropping entries that DateUtils.daysBetween puts 30 or more days before now.
     * Storage is not rewritten here; callers that save afterwards, such as addHistory, persist the
     * filtered list.
     */
    protected ArrayList<SearchWordEn> loadHistory() {
        ArrayList<SearchWordEn> searchWordEnList = new ArrayList<SearchWordEn>();
        String jsonStr = PreferenceHelper.getInstance().getString(historyKey());
        if (!TextUtils.isEmpty(jsonStr)) {
            searchWordEnList = GsonUtil.fromJson2List(jsonStr, SearchWordEn.class);
        }
        // drop keywords that are 30 days old or older
        if (searchWordEnList != null) {
            // Expired entries are collected first and removed afterwards, so the list is not
            // changed while it is being indexed.
            ArrayList<SearchWordEn> removeList = new ArrayList<SearchWordEn>();
            for (int i = 0; i < searchWordEnList.size(); i++) {
                SearchWordEn wordEn = searchWordEnList.get(i);
                int days = DateUtils.daysBetween(wordEn.timeStr, DateUtils.format("yyyy.MM.dd HH:mm", new Date()));
                if (days >= 30) {
                    removeList.add(wordEn);
                }
            }
            // 从List移除>=30天的
            searchWordEnList.removeAll(removeList);
        }
        return searchWordEnList;
    }

    protected void saveHistory(ArrayList<SearchWordEn> searchWordEnList) {
        // Serialises the whole list, replacing what was stored; an empty list clears the history.
        PreferenceHelper.getInstance().putString(historyKey(), new Gson().toJson(searchWordEnList)).commit();
    }

    private static final int MAX_HISTORY_NUM = 30;

    protected void addHistory(SearchWordEn wordEn) {
        if (wordEn != null) {
            ArrayList<SearchWordEn> searchWordEnList = loadHistory();
            if (searchWordEnList == null) {
                searchWordEnList = new ArrayList<SearchWordEn>();
            }
            // 如果原来已经有了该keyword则移除
            for (SearchWordEn tmp : searchWordEnList) {
                // Matching is exact and case-sensitive; the break right after removal is required,
                // since continuing a for-each over a modified ArrayList throws
                // ConcurrentModificationException.
                if (tmp.wordStr.equals(wordEn.wordStr)) {
                    searchWordEnList.remove(tmp);
                    break;
                }
            }
            // 判断总数
            int size = searchWordEnList.size();
            // With 30 entries and a new word, the last and oldest is dropped to 29 and the insert
            // below brings it back to 30; a duplicate was already removed above, leaving 29, so
            // this step is skipped.
            if (size >= MAX_HISTORY_NUM) {// 当不断添加历史记录至第三十条时，后面日期最远记录自动删除
                int index = size - 1;
                searchWordEnList.remove(index);
            }
            // 添加入列表
            searchWordEnList.add(0, wordEn);
            saveHistory(searchWordEnList);
        }
    }

    protected abstract void search(String wordStr);

    /**
     * keyword must not be null, because its length is used to put the cursor at the end of the
     * text.
     */
    protected void setKeyword(String keyword) {
        if (searchEdit != null) {
            searchEdit.setText(keyword);
            searchEdit.setSelection(keyword.length());
        }
    }

    /**
     * Trims the input and writes the trimmed text back, then hands it to the subclass or, when
     * nothing is left, shows a prompt toast; input of only whitespace counts as empty.
     */
    private void doSearch() {
        // close inputMethod
        closeInputMethod(this);

        String wordStr = searchEdit.getText().toString().trim();

        setKeyword(wordStr);

        if (!TextUtils.isEmpty(wordStr)) {
            search(wordStr);
        } else {
            ToastUtil.showToast(context, getString(R.string.input_the_search_keyword));
        }
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The clear button is visible whenever the box holds any text and hidden when it is
            // empty.
            if (txtCancelBtn != null) {
                if (editable != null && editable.length() == 0) {
                    txtCancelBtn.setVisibility(View.GONE);
                } else {
                    txtCancelBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
