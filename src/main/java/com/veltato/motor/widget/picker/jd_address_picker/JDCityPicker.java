/*
 * Walks the user through up to three levels of areas in a reusable dialog and keeps one choice per
 * level in mChosen. showLevel loads a level's list from the database, keyed by the choice one
 * level up. It fills the adapter with names while mItems keeps the matching beans by position. A
 * tap in the list stores that bean and either opens the next level or finishes. A tab re-opens its
 * level and clears that choice and every deeper one. The listener gets onSelected after a finished
 * pick and onCancel on any other dismiss; init must run before showCityPicker.
 */
package com.veltato.motor.widget.picker.jd_address_picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.CityInfoBean;
import com.veltato.motor.model.entity.RegionProvinceCityAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Address picker in a bottom dialog, one level at a time: a list of provinces, then that
 * province's cities, then the city's districts (when the config asks for three levels). The
 * chosen names sit in a tab row above the list; tapping one goes back to that level. The areas come
 * from the app's area database (shop_area.db, through MotorDBManager).
 */
public class JDCityPicker {

    /**
     * Level numbers double as indices into mTabs and mChosen.
     */
    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    private Context mContext;
    /**
     * Defaults to three levels until setConfig replaces it.
     */
    private JDCityConfig mConfig = new JDCityConfig.Builder().build();
    private OnCityItemClickListener mListener;

    private Dialog mDialog;
    private final TextView[] mTabs = new TextView[3];
    private ListView mListView;
    /**
     * Kept in the same order as the adapter's names, so a list position picks the matching bean.
     */
    private final List<CityInfoBean> mItems = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private final RegionProvinceCityAreaBean[] mChosen = new RegionProvinceCityAreaBean[3];
    private int mLevel;
    /**
     * Set just before a finished pick dismisses the dialog, so the dismiss listener can tell a
     * pick from a cancel.
     */
    private boolean mPicked;
    /**
     * Set by load only when the query threw, so an empty level can be told apart from a failed
     * one.
     */
    private boolean mLoadFailed;

    public void init(Context context) {
        mContext = context;
    }

    public void setConfig(JDCityConfig config) {
        mConfig = config == null ? new JDCityConfig.Builder().build() : config;
    }

    public JDCityConfig getConfig() {
        return mConfig;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    private int lastLevel() {
        // PRO_CITY stops after the city; any other show type goes on to districts.
        return mConfig.getShowType() == JDCityConfig.ShowType.PRO_CITY ? LEVEL_CITY : LEVEL_DISTRICT;
    }

    public void showCityPicker() {
        // Does nothing until init has supplied a context.
        if (mContext == null) {
            return;
        }
        // Builds the dialog once and reuses it; each show clears every choice and starts again at
        // the province list.
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        mChosen[0] = mChosen[1] = mChosen[2] = null;
        mPicked = false;
        showLevel(LEVEL_PROVINCE);
        mDialog.show();
    }

    private Dialog buildDialog() {
        float density = mContext.getResources().getDisplayMetrics().density;
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // Runs on every dismiss: the close button, a touch outside the dialog, and a finished
        // pick.
        dialog.setOnDismissListener(d -> {
            if (!mPicked && mListener != null) {
                mListener.onCancel();
            }
        });

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (15 * density);

        LinearLayout titleBar = new LinearLayout(mContext);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(mContext);
        title.setText("所在地区");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        title.setPadding(pad, pad, pad, pad);
        TextView close = new TextView(mContext);
        close.setText("✕");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        close.setTextColor(Color.parseColor("#999999"));
        close.setPadding(pad, pad, pad, pad);
        close.setOnClickListener(v -> dialog.dismiss());
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(close);
        root.addView(titleBar);

        LinearLayout tabRow = new LinearLayout(mContext);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setPadding(pad / 2, 0, pad / 2, 0);
        for (int i = 0; i < 3; i++) {
            final int level = i;
            TextView tab = new TextView(mContext);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setSingleLine(true);
            tab.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            tab.setOnClickListener(v -> showLevel(level));
            mTabs[i] = tab;
            tabRow.addView(tab);
        }
        root.addView(tabRow);

        View line = new View(mContext);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mListView = new ListView(mContext);
        mListView.setDividerHeight(0);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, new ArrayList<>());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, view, position, id) -> onItemPicked(position));
        // The list takes half the screen height, so the dialog keeps a fixed size while its
        // contents change.
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mContext.getResources().getDisplayMetrics().heightPixels * 0.5f)));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private List<CityInfoBean> load(int level) {
        // Returns an empty list when the needed parent choice is missing, when the query returns
        // null, or when it throws; only a thrown exception sets mLoadFailed.
        List<CityInfoBean> list = null;
        mLoadFailed = false;
        try {
            MotorDBManager db = MotorDBManager.getInstance();
            if (level == LEVEL_PROVINCE) {
                list = db.getProvinceList();
            } else if (level == LEVEL_CITY && mChosen[0] != null) {
                list = db.getCityListByProvince(mChosen[0].getId());
            } else if (level == LEVEL_DISTRICT && mChosen[1] != null) {
                list = db.getAreaByCityId(mChosen[1].getId());
            }
        } catch (RuntimeException e) {
            list = null;
            mLoadFailed = true;
        }
        return list == null ? new ArrayList<>() : list;
    }

    private void showLevel(int level) {
        // A level opens only after the level above has a choice, so tapping the tab of an unchosen
        // level does nothing.
        if (level > 0 && mChosen[level - 1] == null) {
            return;
        }
        mLevel = level;
        // Re-entering a level drops its own choice and every deeper one. On the district list,
        // tapping the province tab clears all three and reloads provinces.
        for (int i = level; i < 3; i++) {
            mChosen[i] = null;
        }
        mItems.clear();
        mItems.addAll(load(level));
        List<String> names = new ArrayList<>();
        for (CityInfoBean item : mItems) {
            names.add(item.getName());
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
        // Scrolls the new list back to its top.
        mListView.setSelection(0);
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < 3; i++) {
            TextView tab = mTabs[i];
            // Tabs before the current level show the chosen names, the current tab shows a prompt,
            // and later tabs are hidden.
            if (i < mLevel && mChosen[i] != null) {
                tab.setVisibility(View.VISIBLE);
                tab.setText(mChosen[i].getName());
                tab.setTextColor(Color.parseColor("#333333"));
            } else if (i == mLevel) {
                tab.setVisibility(View.VISIBLE);
                tab.setText("请选择");
                tab.setTextColor(Color.parseColor("#E4393C"));
            } else {
                tab.setVisibility(View.GONE);
            }
        }
    }

    private void onItemPicked(int position) {
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        CityInfoBean item = mItems.get(position);
        RegionProvinceCityAreaBean bean = new RegionProvinceCityAreaBean();
        bean.setId(item.getId());
        bean.setName(item.getName());
        // Stored before showLevel so the next level's query can read this choice as its parent.
        mChosen[mLevel] = bean;
        if (mLevel < lastLevel()) {
            int next = mLevel + 1;
            showLevel(next);
            // Stops here if the next level has entries, or if its load failed, leaving the empty
            // list on screen. A next level that loaded fine but is empty finishes the pick with
            // that level and any deeper ones null, such as a city with no districts.
            if (!mItems.isEmpty() || mLoadFailed) {
                return;
            }
        }
        // The flag is set before dismiss so the dismiss listener does not also report a cancel.
        mPicked = true;
        mDialog.dismiss();
        if (mListener != null) {
            mListener.onSelected(mChosen[0], mChosen[1], mChosen[2]);
        }
    }
}
