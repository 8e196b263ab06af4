/*
 * Question tab of the search screen: it reuses the parent's search path with type 3 and a selected
 * question label. Unlike the article tab, it overrides refresh to reset page to 1 and call
 * loadMore directly, and it starts a search as soon as the fragment is created. After the activity
 * is created, it loads labels from a fixed URL, adds "全部" as the first label and builds one tag
 * view per label. Tapping a tag sets labelId from that label's id, or to an empty string for "全部",
 * updates the selection styling and searches again.
 */
package com.veltato.motor.controller.fragment.search;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.AskTag;
import com.veltato.motor.model.http.HttpCallbackListener;

import java.util.List;

public class SearchAskFragment extends SearchAllFragment {

    String labelId;
    private List<AskTag> labelEntityList;

    @Override
    protected void loadMore() {
        // Type 3 is sent as the "type" parameter for this tab.
        searchType = 3;
        searchInfo(keyword, labelId, searchType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first search runs at creation with whatever keyword the fragment holds, before any
        // label has been chosen.
        refresh(keyword);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLabel();
        container_tag_scrollview.setVisibility(View.VISIBLE);
    }

    @Override
    public void refresh(String keyword) {
        // Resetting page to 1 makes searchInfo clear the previous results before merging the new
        // ones.
        this.keyword = keyword;
        page = 1;
        loadMore();
    }

    private void getLabel() {
        getWithoutProgress("https://device.app.example/wx/wx/questions/lables", params, new HttpCallbackListener() {
            @Override public void onRequestSuccess(String result, Object data) {
                Log.i(TAG, "onRequestSuccess: " + result);
                try {
                    // Labels are read from the "items" array of the object returned by
                    // parseResult.
                    JSONObject jsonObject = JSONObject.parseObject(parseResult(result));
                    labelEntityList = JSONArray.parseArray(jsonObject.getString("items"), AskTag.class);

                    AskTag labelEntity = new AskTag();
                    labelEntity.setName("全部");
                    // Putting "全部" first keeps each tag's index equal to its position in
                    // labelEntityList.
                    labelEntityList.add(0, labelEntity);
                    for (int i = 0; i < labelEntityList.size(); i++) {
                        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_tag, null);
                        final TextView tagView = itemView.findViewById(R.id.tv_tag_item);
                        tagView.setText(labelEntityList.get(i).getName());
                        // The stored index is compared with each child's position in the container
                        // when a tag is tapped.
                        tagView.setTag(i);
                        container_tag_layout.addView(itemView);
                        // 全部 绘制时默认选中
                        if (i == 0) {
                            tagView.setTextColor(getResources().getColor(R.color.white));
                            tagView.setSelected(true);
                        } else {
                            tagView.setTextColor(getResources().getColor(R.color.colorB0B4C4));
                            tagView.setSelected(false);
                        }
                        // 点击事件
                        tagView.setOnClickListener((view) -> {
                            for (int childIndex = 0; childIndex < container_tag_layout.getChildCount(); childIndex++) {
                                View childView = container_tag_layout.getChildAt(childIndex);
                                TextView childTagView = childView.findViewById(R.id.tv_tag_item);
                                // This relies on the container's children being exactly these tag
                                // views, in the order they were added.
                                if (childIndex == (int) tagView.getTag()) {
                                    // 点击添加选中
                                    tagView.setSelected(true);
                                    // Question labels supply their filter value through getId,
                                    // whereas the article tab uses getLableId.
                                    if (childIndex != 0) {
                                        // 点击某一项
                                        labelId = labelEntityList.get(childIndex).getId();
                                    } else {
                                        // 点击全部
                                        labelId = "";
                                    }
                                    // Calls this class's refresh, which resets page to 1 and
                                    // searches with the new labelId.
                                    refresh(keyword);
                                    tagView.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    childTagView.setSelected(false);
                                    childTagView.setTextColor(getResources().getColor(R.color.colorB0B4C4));
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while parsing or building the tags is only printed, and tags
                    // already added stay in the bar.
                    e.printStackTrace();
                }
            }
            @Override public void onServerError(String msg, int errorCode) {
            }
        });
    }
}
