/*
 * Shows a paged feed of moments in a RecyclerView with a large text header, loading the first page
 * on create and the next page each time the swipe helper reports a load-more. getMoments posts
 * page and size, adds the parsed feeds to mDatas, which the adapter was built with, and advances
 * page. A loading flag keeps only one request in flight. The adapter is reached through
 * AdapterWrapper, so every refresh is announced on the wrapper.
 */
package com.veltato.motor.component;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.model.http.HttpCallbackListener;
import com.veltato.motor.adapter.AdapterWrapper;
import com.veltato.motor.adapter.MomentAdapter;
import com.veltato.motor.model.entity.MomentEntity;
import com.veltato.motor.utils.HandlerUtils;
import com.veltato.motor.utils.LogUtil;
import com.veltato.motor.utils.SwipeToLoadHelper;
import com.veltato.motor.widget.recyclerview.MotorDividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestActivity extends BaseButterKnifeActivity implements View.OnClickListener {

    /**
     * Wraps myAdapter and is what both the RecyclerView and SwipeToLoadHelper see, so change
     * notifications go here rather than to myAdapter.
     */
    private AdapterWrapper adapterWrapper;
    private MomentAdapter myAdapter;
    /**
     * getMoments fills this list in place and then notifies the wrapper, instead of handing the
     * adapter a new list.
     */
    private List<MomentEntity> mDatas = new ArrayList<>();
    @BindView(R.id.single_recyclerview)
    RecyclerView single_recyclerview;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty response, so an
     * empty or failed response leaves it unchanged for the next try.
     */
    int page=1;
    int size=10;
    /**
     * True while a feed request is pending; every callback path resets it, and getMoments returns
     * at once while it is set.
     */
    boolean loading=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This runs right after super.onCreate, so single_recyclerview must already be bound by
        // then.
        single_recyclerview.setHasFixedSize(true);
        single_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        MotorDividerDecoration dividerDecoration=new MotorDividerDecoration(this);
        single_recyclerview.addItemDecoration(dividerDecoration);
        TextView headerView=new TextView(this);
        headerView.setTextSize(100);
        headerView.setText("我是头部view");
        myAdapter=new MomentAdapter(this,mDatas,headerView);
        adapterWrapper=new AdapterWrapper(myAdapter);
        single_recyclerview.setAdapter(adapterWrapper);
        // The helper is given the wrapper, not myAdapter, so its load-more footer lives alongside
        // the wrapped rows.
        final SwipeToLoadHelper helper = new SwipeToLoadHelper(single_recyclerview, adapterWrapper);
        helper.setLoadMoreListener(new SwipeToLoadHelper.LoadMoreListener() {
            @Override
            public void onLoad() {
                getMoments();

                // The footer is closed on a fixed two-second timer, not when the response arrives;
                // a slower response still shows its rows through its own notify.
                HandlerUtils.getInstance().postDelay(new Runnable() {
                    @Override
                    public void run() {
                        helper.setLoadMoreFinish();
                        adapterWrapper.notifyDataSetChanged();
                    }
                },2000);
            }
        });
        // Loads page 1 at start; because page is 1, that response replaces the list rather than
        // adding to it.
        getMoments();
    }

    private void loadMore(){
        int start=mDatas.size();
        for (int i = 0; i < 10; i++) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void getMoments(){
        if(loading){
            return;
        }
        loading=true;
        Map<String,Object> params=new HashMap<>();
        params.put("page",page);
        params.put("size",size);
        getWithoutProgress("https://production.app.example/v1/feeds/hot", params, new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object extraData) {
                loading=false;
                LogUtil.e(TAG, TAG + " getMoments() page = " + page + " Success result = " + result);
                // The feeds array is read from the object that the base class's parseResult
                // returns.
                JSONObject jo = JSON.parseObject(parseResult(result));
                List<MomentEntity> moments = JSON.parseArray(jo.getString("feeds"), MomentEntity.class);
                // A null or empty feeds array changes nothing and leaves page as it is.
                if(moments!=null && moments.size()>0){
                    // Only page 1 clears the list: a first response of 10 items gives 10 rows and
                    // page 2, and a second of 10 gives 20 rows and page 3.
                    if(page==1){
                        mDatas.clear();
                    }
                    mDatas.addAll(moments);
                    page++;
                    adapterWrapper.notifyDataSetChanged();
                }
            }

            @Override
            public void onServerError(String result, int errCode) {
                loading=false;
                LogUtil.e(TAG, TAG + " getMoments() Error result = " + result);
            }

            @Override
            public void onConnectionFailed() {
                loading=false;
                super.onConnectionFailed();
            }
        });
    }

    private void initData(){
        for (int i = 0; i < 30; i++) {
        }
    }
    @Override
    protected int pushLayoutId() {
        return R.layout.layout_single_recyclerview;
    }

    /**
     * Holds the platform text1 view found in the inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        MyViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(android.R.id.text1);
        }
    }

    /**
     * 测试数据adapter
     */
    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates the platform activity_list_item row with the application context and no
            // parent.
            View view = View.inflate(getApplicationContext(), android.R.layout.activity_list_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // Reads the same mDatas that getItemCount measures, so position stays within
            // mDatas.size().
            holder.mTextView.setText(mDatas.get(position).content);
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

}
