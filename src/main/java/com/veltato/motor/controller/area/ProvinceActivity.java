/*
 * Runs both steps of the area picker on one RecyclerView, with selectedProvince marking the step:
 * null means the province step, and any other value means the cities of that province.
 * loadProvinces fills provinces once from MotorDBManager on a worker thread and hands the list to
 * the main thread. Taps go through onAreaClick, which either switches to the cities or returns the
 * result. Back and the title's left button step from cities to provinces before leaving.
 */
package com.veltato.motor.controller.area;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.im.db.MotorDBManager;
import com.veltato.motor.model.entity.CityInfoBean;
import com.veltato.motor.utils.DisplayUtils;
import com.veltato.motor.widget.MotorTitleView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 选择地区：first the provinces, then the cities of the one picked. The picked city goes back
 * with the extras "province", "city" and "city_number".
 */
public class ProvinceActivity extends BaseButterKnifeActivity {

    @BindView(R.id.city_recyclerview)
    RecyclerView mCityRecyclerView;
    @BindView(R.id.activity_province_title)
    MotorTitleView activity_province_title;

    /**
     * Cached result of the one database read, so going back to the province step needs no second
     * read.
     */
    private final List<CityInfoBean> provinces = new ArrayList<>();
    /**
     * What the list shows: the provinces, or the cities of selectedProvince.
     */
    private final List<CityInfoBean> shown = new ArrayList<>();
    /**
     * Null in the province step; holds the tapped province during the city step.
     */
    private CityInfoBean selectedProvince;
    private AreaAdapter adapter;
    /**
     * A single worker thread runs the database read; onDestroy shuts it down.
     */
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity handles the title's clicks, so the left button arrives at onLeftClick
        // below.
        activity_province_title.setOnTitleClickListener(this);
        activity_province_title.setTextCenter("选择地区");
        adapter = new AreaAdapter();
        mCityRecyclerView.setHasFixedSize(true);
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mCityRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mCityRecyclerView.setAdapter(adapter);
        loadProvinces();
    }

    private void loadProvinces() {
        // The dialog is shown on the main thread before the read and dismissed on it afterwards.
        loadingDialog.show();
        // The city database is read off the main thread.
        executorService.execute(() -> {
            List<CityInfoBean> list = MotorDBManager.getInstance().getProvinceList();
            runOnUiThread(() -> {
                // If the screen closed during the read, the result is dropped so no views of a
                // finished activity are touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                provinces.clear();
                // addAll throws on null, so getProvinceList has to return a list, possibly an
                // empty one.
                provinces.addAll(list);
                showProvinces();
            });
        });
    }

    private void showProvinces() {
        // Clearing selectedProvince is what puts the screen back in the province step.
        selectedProvince = null;
        activity_province_title.setTextCenter("选择地区");
        shown.clear();
        shown.addAll(provinces);
        adapter.notifyDataSetChanged();
        // Jumps to the top because the new list may be shorter than the old scroll position.
        mCityRecyclerView.scrollToPosition(0);
    }

    private void onAreaClick(int position) {
        // A row with no adapter position at tap time is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The tapped row is a province when selectedProvince is null and a city otherwise.
        CityInfoBean area = shown.get(position);
        if (selectedProvince == null) {
            // Set before the empty-cities check; that path ends the activity straight away.
            selectedProvince = area;
            List<CityInfoBean> cities = area.getCityList();
            if (cities == null || cities.isEmpty()) {
                // A province without cities (a municipality stored as one row) is its own city.
                returnArea(area, area);
                return;
            }
            // The title shows the chosen province while its cities are listed.
            activity_province_title.setTextCenter(area.getName());
            shown.clear();
            shown.addAll(cities);
            adapter.notifyDataSetChanged();
            mCityRecyclerView.scrollToPosition(0);
        } else {
            // For example, tapping province A and then city B returns A's name as province, B's
            // name as city, and B's id as city_number.
            returnArea(selectedProvince, area);
        }
    }

    private void returnArea(CityInfoBean province, CityInfoBean city) {
        Intent data = new Intent();
        data.putExtra("province", province.getName());
        data.putExtra("city", city.getName());
        // For a province without cities, city_number carries the province's own id.
        data.putExtra("city_number", city.getId());
        // RESULT_OK with the three extras goes back to the screen that started this one.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onLeftClick(View view) {
        // In the city step the left button returns to the provinces instead of closing.
        if (selectedProvince != null) {
            showProvinces();
            return;
        }
        super.onLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        // Back behaves the same way: from the city step it returns to the provinces, and from the
        // province step it leaves the screen.
        if (selectedProvince != null) {
            showProvinces();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a read still running; a UI callback already posted is stopped by
        // the isFinishing and isDestroyed check.
        executorService.shutdownNow();
        super.onDestroy();
    }

    private class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // Fixed 48dp rows with 16dp left padding and the text centred vertically.
            textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dip2px(parent.getContext(), 48)));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(DisplayUtils.dip2px(parent.getContext(), 16), 0, 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            return new Holder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            holder.name.setText(shown.get(position).getName());
            // The adapter position is read at tap time, so the click matches the row's current
            // item even after the list switches steps.
            holder.name.setOnClickListener(v -> onAreaClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;

            Holder(TextView itemView) {
                super(itemView);
                name = itemView;
            }
        }
    }
}
