/*
 * Article tab of the search screen: it reuses the parent's search path with type 12 and the
 * currently selected label. After the activity is created, it shows the tag bar, loads the label
 * list through HomeModel and adds "全部" as a first label without an id. It then inflates one tag
 * view per label. Tapping a tag marks it selected, unmarks the others, stores the label's id (or
 * an empty string for "全部") in labelId and refreshes the search.
 */
package com.veltato.motor.controller.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.veltato.motor.R;
import com.veltato.motor.model.HomeModel;
import com.veltato.motor.model.entity.LabelEntity;
import com.veltato.motor.model.http.HttpCallbackListener;

import java.util.List;

public class SearchArticleFragment extends SearchAllFragment {

    /**
     * Null until a tag is tapped, and "" after "全部" is tapped; searchInfo sends no label filter in
     * either case.
     */
    String labelId;
    private List<LabelEntity> labelEntityList;

    @Override
    protected void loadMore() {
        // Type 12 is sent as the "type" parameter for this tab.
        searchType = 12;
        searchInfo(keyword, labelId, searchType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        container_tag_scrollview.setVisibility(View.VISIBLE);
        getLabel();
    }

    private void getLabel () {
        HomeModel.getInstance().getTagList(new HttpCallbackListener() {
            @Override
            public void onRequestSuccess(String result, Object object) {
                try {
                    JSONObject jsonObject = JSON.parseObject(parseResult(result));
                    // Labels are read from the "lables" array of the object returned by
                    // parseResult.
                    labelEntityList = JSONArray.parseArray(jsonObject.getString("lables"), LabelEntity.class);
                    LabelEntity labelEntity = new LabelEntity();
                    labelEntity.setName("全部");
                    // Putting the synthetic entry at index 0 keeps each tag's index equal to its
                    // position in labelEntityList, which the click handler depends on.
                    labelEntityList.add(0, labelEntity);
                    for (int i = 0; i < labelEntityList.size(); i++) {
                        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_tag, null);
                        final TextView tagView = itemView.findViewById(R.id.tv_tag_item);
                        // The stored index is compared with each child's position in the container
                        // to find the tapped tag.
                        tagView.setTag(i);
                        tagView.setText(labelEntityList.get(i).getName());
                        // 全部 绘制时默认选中
                        if (i == 0) {
                            tagView.setTextColor(getResources().getColor(R.color.white));
                            tagView.setSelected(true);
                        } else {
                            tagView.setTextColor(getResources().getColor(R.color.colorB0B4C4));
                            tagView.setSelected(false);
                        }
                        container_tag_layout.addView(itemView);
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
                                    if (childIndex != 0) {
                                        // 点击某一项
                                        labelId = labelEntityList.get(childIndex).getLableId();
                                    } else {
                                        // 点击全部
                                        labelId = "";
                                    }
                                    // Reloads the results for the current keyword with the labelId
                                    // just set.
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
                    // Any parsing or inflation failure is only printed, and tags already added
                    // stay in the bar.
                    e.printStackTrace();
                }
            }

            @Override
            public void onServerError(String msg, int errorCode) {

            }
        });
    }
}
