/*
 * Lets the user pick cover images for an article from its items of type 2 or 3, either one cover
 * (single mode, shown large in one_iv) or exactly three (multi mode, shown in right_layout).
 * loadDefault builds the candidate list, fills a thumbnail strip whose children are tagged with
 * their candidate index, preselects the first three and wires the two mode checkboxes. Thumbnail
 * checkbox listeners update selectList, then loadRight and setBottomCheck redraw the previews and
 * counter from it. The publish button posts the chosen covers and the article on EventBus, opens
 * MainActivity and closes this screen.
 */
package com.veltato.motor.controller.circle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.model.entity.ArticleEntity;
import com.veltato.motor.model.entity.ImagePathVO;
import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.utils.StatusbarColorUtils;
import com.veltato.motor.utils.ToastUtils;
import com.veltato.motor.widget.MotorTitleView;
import com.veltato.motor.widget.image.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SelectCoverActivity extends BaseButterKnifeActivity implements MotorTitleView.OnTitleClickListener {

    @BindView(R.id.title_layout)
    MotorTitleView titleView;
    @BindView(R.id.left_box)
    CheckBox left_box;
    @BindView(R.id.right_box)
    CheckBox right_box;
    @BindView(R.id.right_layout)
    LinearLayout right_layout;
    @BindView(R.id.container_layout)
    LinearLayout container_layout;
    @BindView(R.id.one_iv)
    RoundImageView one_iv;
    @BindView(R.id.publish_btn)
    Button publish_btn;
    @BindView(R.id.number_tv)
    TextView number_tv;


    /**
     * The article passed in through the intent; its isLeft flag records the current mode, and the
     * whole entity is posted on publish.
     */
    public ArticleEntity articleEntity;
    /**
     * Set on the first publish click so that later clicks post nothing more.
     */
    boolean isClickPub = false;
    /**
     * Multi-mode selection keyed by index in allEntity; insertion order decides which entry is
     * evicted when a fourth is picked.
     */
    private LinkedHashMap<Integer, PublishItemEntity> selectList = new LinkedHashMap<>();
    /**
     * Candidates in article order, holding only the items of type 2 or 3; thumbnail tags and
     * selectList keys index into this list.
     */
    private List<PublishItemEntity> allEntity = new ArrayList<>();
    private PublishItemEntity leftItemEntity;

    List<ImagePathVO> images = new ArrayList<>();
    private boolean isSendLocation = true;
    private boolean isSendTopic = true;

    @Override
    protected int pushLayoutId() {
        return R.layout.activity_select_cover;
    }

    /**
     * Nothing is built unless the intent carries an "articleEntity" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusbarColorUtils.setLightStatusBar(this,true);
        titleView.setOnTitleClickListener(this);
        if (getIntent().getSerializableExtra("articleEntity") != null) {
            articleEntity = (ArticleEntity) getIntent().getSerializableExtra("articleEntity");

            loadDefault();
        }
    }

    /**
     * Loads from the URL when filePath is empty, otherwise from the local file; Integer.MIN_VALUE
     * for both sizes asks Glide for the image at its original size.
     */
    private void loadImageVideo(PublishItemEntity entity, RoundImageView imageView) {
        if (TextUtils.isEmpty(entity.filePath)) {
            Glide.with(this)
                    .load(entity.url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(entity.filePath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .into(imageView);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Linear scan of the keys; the Integer key is unboxed for the comparison with key.
     */
    private boolean isContain(int key) {
        boolean isHas = false;
        for (Map.Entry<Integer, PublishItemEntity> entry : selectList.entrySet()) {
            if (entry.getKey() == key) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * Walks the whole map to return the last inserted entry, or null when the map is empty.
     */
    public <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> map) {
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    /**
     * Inflates one thumbnail per candidate and tags it with its index i, so tag, child position
     * and allEntity index all match.
     */
    private void loadBottom() {
        for (int i = 0; i < allEntity.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_cover, null);
            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.imageView);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            PublishItemEntity entity = allEntity.get(i);
            view.setTag(i);
            checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                if (isChecked) {
                    // Single mode: unchecking every other box makes the thumbnails behave like a
                    // radio group, and the picked item goes to the large preview.
                    if (articleEntity.isLeft) {
                        for (int j = 0; j < allEntity.size(); j++) {
                            View otherView = container_layout.getChildAt(j);
                            CheckBox otherBox = (CheckBox) otherView.findViewById(R.id.checkbox);
                            Log.i(TAG, "loadBottom: " + (int) view.getTag());
                            if (j != (int) view.getTag()) {
                                otherBox.setChecked(false);
                            }
                        }
                        loadImageVideo(entity, one_iv);
                        leftItemEntity = entity;
                    } else {
                        if (!isContain((int) view.getTag())) {
                            // At the limit of three, the last inserted entry is evicted before the
                            // new one is added; e.g. keys {0,1,2} plus a check on 4 give {0,1,4}.
                            if (selectList.size() >= 3) {
                                selectList.remove(getTail(selectList).getKey());
                            }
                            selectList.put((int) view.getTag(), entity);
                        }
                        // setBottomCheck calls setChecked on these same boxes, which re-enters
                        // this listener only for boxes whose state actually changes, so the nested
                        // calls settle once the boxes match selectList.
                        loadRight();
                        setBottomCheck();
                    }
                } else {
                    // Unchecking in single mode changes nothing, so leftItemEntity keeps its last
                    // pick.
                    if (!articleEntity.isLeft) {
                        if (isContain((int) view.getTag())) {
                            selectList.remove(view.getTag());
                        }
                        loadRight();
                        setBottomCheck();
                    }
                }

            });
            loadImageVideo(entity, imageView);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            container_layout.addView(view, layoutParams);
        }
    }

    /**
     * Checks exactly the thumbnails whose tag is a key of selectList, unchecks the rest, and shows
     * the count against a limit of 1 or 3 depending on the mode.
     */
    private void setBottomCheck() {
        int count = 0;
        for (int i = 0; i < container_layout.getChildCount(); i++) {
            View view = container_layout.getChildAt(i);
            int tag = (int) view.getTag();
            boolean isContain = false;
            for (Integer key : selectList.keySet()) {
                if (tag == key) {
                    isContain = true;
                }
            }
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            if (isContain) {
                checkBox.setChecked(true);
                count = count + 1;
            } else {
                checkBox.setChecked(false);
            }
            view.invalidate();
        }
        if (articleEntity.isLeft){
            number_tv.setText("选择封面(" + count + "/1)");
        }else{
            number_tv.setText("选择封面(" + count + "/3)");
        }
    }

    /**
     * Rebuilds the right-hand previews from scratch, in selectList order.
     */
    private void loadRight() {

        right_layout.removeAllViews();

        Iterator<Map.Entry<Integer, PublishItemEntity>> iterator = selectList.entrySet().iterator();
        Log.i(TAG, "loadRight: 111");

        while (iterator.hasNext()) {
            Log.i(TAG, "loadRight: 2222");
            PublishItemEntity entity = iterator.next().getValue();

            View view = getLayoutInflater().inflate(R.layout.item_cover_right, null);
            RoundImageView imageView = (RoundImageView) view.findViewById(R.id.imageView);
            loadImageVideo(entity, imageView);
            right_layout.addView(view);
        }
    }

    /**
     * Every article item gets its list index as position, including items that are not candidates.
     */
    private void loadDefault() {

        for (int i = 0; i < articleEntity.list.size(); i++) {

            PublishItemEntity entity = articleEntity.list.get(i);
            articleEntity.list.get(i).position = i;
            if (entity.type == 2 || entity.type == 3) {
                allEntity.add(entity);
            }
        }


        // The strip must exist before loadLeft, the preselection and choiceFirst, which read
        // allEntity and container_layout.
        loadBottom();
        loadLeft();
        // Preselects the candidates at indices 0, 1 and 2, or fewer when there are fewer
        // candidates.
        for (int j = 0; j < allEntity.size(); j++) {
            if (j <= 2)
                selectList.put(j, allEntity.get(j));
        }

        Log.i(TAG, "loadDefault: " + selectList.size());
        loadRight();
        choiceFirst();

        // With fewer than three candidates, multi mode is blocked: touches on right_box are
        // consumed and only show a toast, left_box cannot be clicked, and single mode is forced
        // with the first thumbnail checked.
        if (allEntity.size() < 3) {
            right_box.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ToastUtils.showLongToast(SelectCoverActivity.this,R.string.str_less_cover);
                    right_box.setChecked(false);
                    return true;
                }
            });
            left_box.setClickable(false);
            left_box.setChecked(true);
            right_box.setChecked(false);
            articleEntity.isLeft = true;
            number_tv.setText("选择封面(1/1)");
            cancelAll();
            choiceFirst();
        } else {
            // The two mode listeners keep the boxes mutually exclusive: unchecking one checks the
            // other.
            left_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        articleEntity.isLeft = true;
                        right_box.setChecked(false);
                        number_tv.setText("选择封面(1/1)");
                        loadLeft();
                        cancelAll();
                        choiceFirst();
                    } else {
                        right_box.setChecked(true);
                    }
                }
            });
            right_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        left_box.setChecked(false);
                        articleEntity.isLeft = false;
                        int count = 0;
                        // Child index i equals the thumbnail tag, so isContain(i) tests whether
                        // that thumbnail is in selectList.
                        for (int i = 0; i < container_layout.getChildCount(); i++) {
                            View view = container_layout.getChildAt(i);
                            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                            if (isContain(i)) {
                                checkBox.setChecked(true);
                                count = count + 1;
                            } else {
                                checkBox.setChecked(false);
                            }
                        }
                        number_tv.setText("选择封面(" + count + "/3)");
                    } else {
                        left_box.setChecked(true);
                    }
                }
            });
            // Set after the listeners so that checking right_box starts the screen in multi mode
            // through its listener.
            left_box.setChecked(false);
            right_box.setChecked(true);
        }
        publish_btn.setOnClickListener((view) -> {

            if (!articleEntity.isLeft) {
                if (selectList.size() < 3) {
                    ToastUtils.showLongToast(this, "请选择3张封面");
                    return;
                }
            }

            // Single mode rebuilds selectList from whichever thumbnail boxes are checked, keyed by
            // child index.
            if (articleEntity.isLeft) {
                selectList.clear();
                for (int i = 0; i < container_layout.getChildCount(); i++) {
                    View child = container_layout.getChildAt(i);
                    CheckBox checkBox = (CheckBox) child.findViewById(R.id.checkbox);
                    if (checkBox.isChecked()) {
                        selectList.put(i, allEntity.get(i));
                    }
                }
            }


            // One ImagePathVO is built for every candidate, not only the selected ones, marked as
            // a URL when there is no local file path.
            for (int i = 0; i < allEntity.size(); i++) {
                ImagePathVO imagePathVO = new ImagePathVO();
                imagePathVO.setCreatedTime(System.currentTimeMillis());
                Log.i(TAG, "loadDefault: " + allEntity.get(i).filePath);
                if (TextUtils.isEmpty(allEntity.get(i).filePath)) {
                    imagePathVO.setImageUrl(allEntity.get(i).url);
                    imagePathVO.setUrl(true);
                } else {
                    imagePathVO.setImagePath(allEntity.get(i).filePath);
                    imagePathVO.setUrl(false);
                }
                images.add(imagePathVO);
            }

            if (isClickPub) {
                return;
            }
            isClickPub = true;
            // The "finish" string event is posted before MainActivity starts, and the map with
            // keys images, articleEntity, selectList and type 1 is posted after.
            EventBus.getDefault().post("finish");
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
            Map<String, Object> maps = new HashMap<>();
            maps.put("images", images);
            maps.put("articleEntity", articleEntity);
            maps.put("selectList", selectList);
            maps.put("type", 1);
            EventBus.getDefault().post(maps);

            finish();
        });
    }

    /**
     * Assumes the strip has at least one thumbnail; checking it runs that thumbnail's listener for
     * the current mode.
     */
    private void choiceFirst() {
        View viewTab = container_layout.getChildAt(0);
        CheckBox checkBox = (CheckBox) viewTab.findViewById(R.id.checkbox);
        checkBox.setChecked(true);
    }

    /**
     * Each uncheck goes through the thumbnail listener, which in single mode leaves selectList
     * untouched.
     */
    private void cancelAll() {
        for (int i = 0; i < container_layout.getChildCount(); i++) {
            View view = container_layout.getChildAt(i);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setChecked(false);
        }
    }

    /**
     * Shows the first candidate in the large preview and records it as the single-mode choice.
     */
    private void loadLeft() {
        PublishItemEntity entity = allEntity.get(0);
        loadImageVideo(entity, one_iv);
        leftItemEntity = entity;
    }

}
