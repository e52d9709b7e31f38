/*
 * Lets the user pick a place from nearby points of interest or from a keyword search, and hands it
 * back to the caller as an activity result. The previous pick arrives as intent extras and is read
 * in onResolveIntent. onCreate wires the list and the search box, then asks LocationManager for
 * nearby places, which answers through onSuccess or onFail. onSuccess builds the shown list from
 * the returned points, adds a few synthetic rows, and check-marks the previous title. onItemClick
 * returns the chosen row as "city,title", which onResolveIntent splits again on the next visit;
 * the static pickedFromSearch flag carries between instances whether that pick came from a search.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.location.LocationCallback;
import com.jalvidor.base.common.location.LocationInfo;
import com.jalvidor.base.common.location.LocationManager;
import com.jalvidor.base.common.location.PoiItem;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.lib.log.FLog;

import java.util.ArrayList;
import java.util.List;

public class WeiboLocationActivity extends TitlebarActivity implements AdapterView.OnItemClickListener, LocationCallback {
    private XListView listView;
    private EditText searchEdit;
    private TextView searchButton;

    /**
     * Shared with the adapter, which is built over this same list; onSuccess clears and refills it
     * in place rather than replacing it.
     */
    private List<PoiItem> items = new ArrayList<>();
    private LocationAdapter adapter;
    private LocationManager locator = LocationManager.getInstance();

    private final int MODE_NORMAL = 0;
    private final int MODE_SEARCH = 1;
    /**
     * Decides which synthetic rows onSuccess adds and whether a click on the last row takes the
     * keyword as its title.
     */
    private int searchMode = MODE_NORMAL;
    private String keyword;

    /**
     * Holds only the part after the first comma of the passed title; used both to re-insert the
     * previous pick and as the highlight key.
     */
    private String title;
    private String longitudeText;
    private String latitudeText;
    private String subTitle;
    /**
     * 值为true时，表示上次是在搜索模式下选择的位置
     */
    private static boolean pickedFromSearch = false;

    /**
     * The extra keys must match the ones onResolveIntent reads; title is expected in the
     * "city,title" form that onItemClick returns.
     */
    public static void start(Activity activity, int requestCode, String title, String lng, String lat, String sub_title) {
        Intent i = new Intent(activity, WeiboLocationActivity.class);
        i.putExtra("title", title);
        i.putExtra("lng", lng);
        i.putExtra("lat", lat);
        i.putExtra("sub_title", sub_title);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_location);
        setTitle(R.string.show_location);
        listView = (XListView) findViewById(R.id.listview);
        listView.setPullEnable(false);
        adapter = new LocationAdapter(items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        initViews();

        // Runs after initViews so the progress dialog and the first nearby search start with the
        // list already attached.
        startLocating();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        title = intent.getStringExtra("title");
        longitudeText = intent.getStringExtra("lng");
        latitudeText = intent.getStringExtra("lat");
        subTitle = intent.getStringExtra("sub_title");

        // Keeps only the second comma-separated part: "CityA,Shop" gives "Shop", "a,b,c" gives
        // "b", and a title with no comma stays whole.
        if (title != null) {
            String[] text = title.split(",");
            if (text.length >= 2) {
                title = text[1];
            }
        }
    }

    private void initViews() {
        final ImageView cancelButton = (ImageView) findViewById(R.id.txtCancel);
        cancelButton.setVisibility(View.GONE);
        searchButton = (TextView) findViewById(R.id.btn_search);
        searchButton.setVisibility(View.GONE);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                // Search, send and done keyboard actions all start a search; returning true
                // consumes the action.
                if (actionID == EditorInfo.IME_ACTION_SEARCH || actionID == EditorInfo.IME_ACTION_SEND || actionID == EditorInfo.IME_ACTION_DONE) {
                    hideSearchButton();
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN is handled, so the matching key-up does not fire a second
                // search.
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSearchButton();
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search button appears only after the field is tapped, and hideSearchButton
                // hides it again.
                searchButton.setVisibility(View.VISIBLE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable edit_text) {
                // The clear icon is shown only while the field holds text.
                if (edit_text.length() == 0) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text starts no new search, so the list keeps its last results.
                searchEdit.setText("");
                hideSearchButton();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search(searchEdit.getText().toString());
                hideSearchButton();
            }
        });
    }

    private void hideSearchButton() {
        searchButton.setVisibility(View.GONE);
        closeInputMethod(thisActivity);
    }

    private void startLocating() {
        showProgress(getString(R.string.location_doing));
        // Normal mode with an empty keyword makes onSuccess add the city row and skip the "create
        // new position" row.
        searchMode = MODE_NORMAL;
        keyword = "";
        locator.searchNearby(this);
    }

    private void search(String key) {
        searchMode = MODE_SEARCH;
        keyword = key;
        // An empty keyword falls back to plain locating, which also resets the mode to normal.
        if (!TextUtils.isEmpty(key)) {
            showProgress(getString(R.string.search_doing));
            locator.searchNearby(key, this);
        } else {
            startLocating();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locator.stopLocation();
    }

    @Override
    protected void onDestroy() {
        locator.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSuccess(LocationInfo info, List<PoiItem> list) {
        dismissProgress();
        // In normal mode the current city is prepended as its own row, built from the callback's
        // location info.
        if (searchMode == MODE_NORMAL) {
            PoiItem item = new PoiItem();
            item.setCity(info.getCity());
            item.setLongitude(info.getLongitude());
            item.setLatitude(info.getLatitude());
            item.setTitle(info.getCity());
            list.add(0, item);
        }
        // 上次选择的位置不在列表中时，把它加到第二项
        if (pickedFromSearch && !TextUtils.isEmpty(title) && !title.equals(info.getCity())) {
            // The previous pick is re-added only if no row already carries the same title.
            boolean needAdd = true;
            for (PoiItem item : list) {
                if (title.equals(item.getTitle())) {
                    needAdd = false;
                    break;
                }
            }
            if (needAdd) {
                PoiItem item = new PoiItem();
                item.setCity(info.getCity());
                // The coordinates passed in are preferred; the current location fills in only when
                // an extra is empty.
                if (!TextUtils.isEmpty(longitudeText)) {
                    item.setLongitude(Double.parseDouble(longitudeText));
                } else {
                    item.setLongitude(info.getLongitude());
                }
                if (!TextUtils.isEmpty(latitudeText)) {
                    item.setLatitude(Double.parseDouble(latitudeText));
                } else {
                    item.setLatitude(info.getLatitude());
                }
                // A subtitle starting with the "create new position" text came from the synthetic
                // search row, so it is dropped instead of being shown again.
                if (!TextUtils.isEmpty(subTitle) && !subTitle.startsWith(getString(R.string.create_new_position))) {
                    item.setSubTitle(subTitle);
                }
                item.setTitle(title);
                // Index 1 is used when the list holds at least one item, else index 0. In normal
                // mode index 0 is always the city row.
                list.add(Math.min(1, list.size()), item);
            }
        }
        // In search mode a final row titled "no position found" is appended, with the subtitle
        // "create new position" plus the keyword; onItemClick treats this last row specially.
        if (searchMode == MODE_SEARCH) {
            PoiItem item = new PoiItem();
            item.setCity(info.getCity());
            item.setLongitude(info.getLongitude());
            item.setLatitude(info.getLatitude());
            item.setTitle(getString(R.string.no_find_position));
            item.setSubTitle(getString(R.string.create_new_position) + keyword);
            list.add(item);
        }
        // The callback's list, now carrying the added rows, is copied into the adapter's list.
        items.clear();
        items.addAll(list);
        // setHighlightTitle also calls notifyDataSetChanged, so this single call both marks the
        // previous title and redraws the refilled list.
        adapter.setHighlightTitle(title);
    }

    @Override
    public void onFail() {
        // On failure only the progress dialog goes away; the list keeps whatever it showed before.
        dismissProgress();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A click on the header row gives index -1; the resulting exception is caught and logged,
        // so no result is set and the screen stays open.
        try {
            //因为listview添加一个header view，所以因此需要减1
            PoiItem item = items.get(position - 1);
            String selectedTitle = item.getTitle();
            String selectedSubTitle = item.getSubTitle();
            String longitude = String.valueOf(item.getLongitude());
            String latitude = String.valueOf(item.getLatitude());
            String city = item.getCity();
            // Reset on every pick, so the flag reflects only the latest choice.
            pickedFromSearch = false;
            if (searchMode == MODE_SEARCH) {
                pickedFromSearch = true;
                // The last row in search mode is the synthetic "create new" row, so the typed
                // keyword becomes its title: keyword "Cafe" returns "Cafe" instead of the "no
                // position found" text.
                if (position - 1 == items.size() - 1) {
                    selectedTitle = keyword;
                }
            }
            // The city is prefixed unless it equals the title, as on the city row: city "X" and
            // title "Y" give "X,Y", while the row titled "X" stays "X".
            if (!TextUtils.isEmpty(city) && !city.equals(selectedTitle)) {
                selectedTitle = city + "," + selectedTitle;
            }
            Intent intent = new Intent();
            intent.putExtra("title", selectedTitle);
            intent.putExtra("sub_title", selectedSubTitle);
            intent.putExtra("lng", longitude);
            intent.putExtra("lat", latitude);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            FLog.e("MomentLocationActivity.ListView.onItemClick", e, null);
        }
    }

    /**
     * Binds each row's title, optional subtitle, divider indent and a check mark for the
     * highlighted title.
     */
    private class LocationAdapter extends BaseListAdapter<PoiItem> {

        private String highlightTitle;

        public LocationAdapter(List<PoiItem> items) {
            super(items);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_location_item;
        }

        @Override
        protected void convert(ViewHolder holder, PoiItem item, int position) {
            View view = holder.getView(R.id.view_divider);
            //第一项的分割线不缩进
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            // The first row's divider spans the full width; every other row's divider is indented
            // by 16dp converted to pixels.
            if (position == 0) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, view.getResources().getDisplayMetrics());
            }
            view.setLayoutParams(layoutParams);
            View imgCheck = holder.getView(R.id.img_check);
            // The check mark shows only on rows whose title equals the non-empty highlight title,
            // so duplicate titles are all marked.
            if (!TextUtils.isEmpty(highlightTitle) && highlightTitle.equals(item.getTitle())) {
                imgCheck.setVisibility(View.VISIBLE);
            } else {
                imgCheck.setVisibility(View.GONE);
            }
            holder.getTextView(R.id.txt_location_title).setText(item.getTitle());
            TextView txt_location_subtitle = holder.getTextView(R.id.txt_location_subtitle);
            // Rows without a subtitle collapse that line instead of showing an empty one.
            if (TextUtils.isEmpty(item.getSubTitle())) {
                txt_location_subtitle.setVisibility(View.GONE);
            } else {
                txt_location_subtitle.setVisibility(View.VISIBLE);
                txt_location_subtitle.setText(item.getSubTitle());
            }
        }

        /**
         * Redraws all visible rows, so a change takes effect at once.
         */
        public void setHighlightTitle(String highlightTitle) {
            this.highlightTitle = highlightTitle;
            notifyDataSetChanged();
        }
    }
}
