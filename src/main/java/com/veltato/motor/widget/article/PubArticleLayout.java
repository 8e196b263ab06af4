/*
 * Builds one editable block of an article being composed: a title, text, picture or video item
 * whose state lives in a PublishItemEntity. The view's tag holds the block's position in the list,
 * and the move-up, move-down, delete and add buttons pass that position to a DealPubUI callback.
 * The four type buttons report the chosen type to WriteClick instead. A host sets the entity or
 * the type, tags the view with an Integer, and then calls updateUI with the item count to show the
 * arrows, the text and the media. Every edit in either text field writes the trimmed text back
 * into the entity through getInfo.
 */
package com.veltato.motor.widget.article;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veltato.motor.R;
import com.veltato.motor.model.entity.PublishItemEntity;
import com.veltato.motor.widget.MotorCoverVideo;
import com.veltato.motor.widget.image.RoundImageView;

/**
 * @描述: 文章发布单元
 */
public class PubArticleLayout extends LinearLayout {

    /**
     * Passed to the video player as its play tag in updateUI.
     */
    private final String TAG = PubArticleLayout.class.getSimpleName();
    private View view;
    private EditText input_et;
    private EditText title_input_et;
    private LinearLayout text_layout;
    private LinearLayout titleLayout;
    private LinearLayout pic_layout;
    private LinearLayout video_layout;
    private LinearLayout addLayout;
    private LinearLayout bottomLayout;
    private ImageView top_iv;
    private ImageView bottom_iv;
    private RoundImageView imageView;
    private MotorCoverVideo jcVideoPlayer;
    private Context context;
    private ImageView delete_iv;

    private WriteClick writeClick;
    /**
     * Starts as an empty entity from the constructor and can be replaced by setPublishItemEntity;
     * getInfo, setFilePath, setType and updateUI all read or change this same instance.
     */
    private PublishItemEntity publishItemEntity;
    /**
     * These codes are compared with publishItemEntity.type and passed to WriteClick.click.
     */
    public static final int TITLE_TYPE = 0;
    public final static int TEXT_TYPE = 1;
    public final static int PIC_TYPE = 2;
    public final static int VIDEO_TYPE = 3;
    private LinearLayout containerLayout;
    /**
     * When true, updateUI hides containerLayout; otherwise it shows it.
     */
    private boolean isDefault; //添加默认输入框
    private DealPubUI dealPubUI;
    private FrameLayout top_layout;

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public PubArticleLayout(Context context) {
        super(context);
        this.context = context;
        publishItemEntity = new PublishItemEntity();
        initView(context);
    }

    private void initView(Context context) {
        // Because the layout is inflated with attachToRoot true, the returned view is this layout
        // itself.
        view = LayoutInflater.from(context).inflate(R.layout.view_pub_article, this, true);
        top_layout = view.findViewById(R.id.top_layout);
        jcVideoPlayer = view.findViewById(R.id.video_player);
        imageView = view.findViewById(R.id.imageView);
        bottom_iv = view.findViewById(R.id.bottom_iv);
        top_iv = view.findViewById(R.id.top_iv);
        delete_iv = view.findViewById(R.id.delete_iv);
        input_et = view.findViewById(R.id.input_et);
        title_input_et = view.findViewById(R.id.title_input_et);
        text_layout = view.findViewById(R.id.text_layout);
        titleLayout = view.findViewById(R.id.title_layout);
        pic_layout = view.findViewById(R.id.pic_layout);
        video_layout = view.findViewById(R.id.video_layout);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        addLayout = view.findViewById(R.id.add_layout);
        containerLayout = view.findViewById(R.id.container_layout);
        // writeClick must be set before any of these is tapped.
        text_layout.setOnClickListener(view -> writeClick.click(TEXT_TYPE));
        titleLayout.setOnClickListener(view -> writeClick.click(TITLE_TYPE));
        pic_layout.setOnClickListener(view -> {
            writeClick.click(PIC_TYPE);
        });
        video_layout.setOnClickListener(view -> writeClick.click(VIDEO_TYPE));
        // Each of these handlers casts getTag() to int, so an Integer tag must be set before a
        // tap, or the cast or unboxing throws; top_iv sends isTop true, bottom_iv sends false.
        top_iv.setOnClickListener(view -> {
            dealPubUI.swapPosition(true, (int) getTag());
        });
        bottom_iv.setOnClickListener(view -> {
            dealPubUI.swapPosition(false, (int) getTag());
        });
        delete_iv.setOnClickListener(view -> dealPubUI.deleteUI((int) getTag()));
        addLayout.setOnClickListener(view -> {
            dealPubUI.insertView((int) getTag());
        });
        // Both editors share one watcher, so editing either one refreshes the entity's content.
        input_et.addTextChangedListener(watcher);
        title_input_et.addTextChangedListener(watcher);
    }


    /**
     * The bottom strip and the add button are always shown as opposites: true shows the strip and
     * hides the add button.
     */
    public void showFourItem(boolean show) {
        if (show) {
            bottomLayout.setVisibility(VISIBLE);
            addLayout.setVisibility(GONE);
        } else {
            bottomLayout.setVisibility(GONE);
            addLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns this item's tag position only while its bottom strip is visible, otherwise -1, so a
     * host can find which item has the strip open.
     */
    public int getBottomShowPosition() {
        if (bottomLayout.getVisibility() == VISIBLE) {
            return (int) getTag();
        }
        return -1;
    }

    public void setPublishItemEntity(PublishItemEntity publishItemEntity) {
        this.publishItemEntity = publishItemEntity;
    }

    /**
     * Copies the trimmed text of the editor that matches the type into the entity and returns that
     * same entity object; a title reads title_input_et, the other three types read input_et, and
     * any other type leaves content untouched.
     */
    public PublishItemEntity getInfo() {
        switch (publishItemEntity.type) {
            case TITLE_TYPE:
                publishItemEntity.content = title_input_et.getText().toString().trim();
                break;
            case TEXT_TYPE:
            case PIC_TYPE:
            case VIDEO_TYPE:
                publishItemEntity.content = input_et.getText().toString().trim();
                break;
        }
        return publishItemEntity;
    }

    public void setFilePath(String filePath) {
        publishItemEntity.filePath = filePath;
    }

    /**
     * count is the total number of items; with count 3, tag 0 hides the up arrow, tag 2 hides the
     * down arrow, tag 1 shows both, and count 1 hides both.
     */
    public void updateUI(int count) {

        if (isDefault) {
            containerLayout.setVisibility(GONE);
        } else {
            containerLayout.setVisibility(VISIBLE);
        }
        if (count == 1) {
            top_iv.setVisibility(GONE);
            bottom_iv.setVisibility(GONE);
        } else if ((int) getTag() == 0) {
            top_iv.setVisibility(GONE);
            bottom_iv.setVisibility(VISIBLE);
        } else if ((int) getTag() == count - 1) {
            bottom_iv.setVisibility(GONE);
            top_iv.setVisibility(VISIBLE);
        } else {
            top_iv.setVisibility(VISIBLE);
            bottom_iv.setVisibility(VISIBLE);
        }

        // Setting the editor's text fires the shared watcher, which calls getInfo again.
        switch (publishItemEntity.type) {
            case TITLE_TYPE:
                title_input_et.setText(publishItemEntity.content);
                title_input_et.setVisibility(VISIBLE);
                input_et.setVisibility(GONE);
                break;
            case TEXT_TYPE:
            case PIC_TYPE:
            case VIDEO_TYPE:
                title_input_et.setVisibility(GONE);
                input_et.setVisibility(VISIBLE);
                input_et.setText(publishItemEntity.content);
                break;
        }
        // For pictures a non-empty local filePath wins; only when it is null or empty is the
        // remote url loaded.
        String filePath = publishItemEntity.filePath;
        if (publishItemEntity.type == PIC_TYPE) {
            jcVideoPlayer.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            publishItemEntity.filePath = filePath;
            if (TextUtils.isEmpty(publishItemEntity.filePath)) {
                Glide.with(context).load(publishItemEntity.url).diskCacheStrategy(DiskCacheStrategy.ALL).override(SIZE_ORIGINAL, SIZE_ORIGINAL).into(imageView);
            } else {
                Glide.with(context).load(filePath).diskCacheStrategy(DiskCacheStrategy.ALL).override(SIZE_ORIGINAL, SIZE_ORIGINAL).into(imageView);
            }
        } else if (publishItemEntity.type == VIDEO_TYPE) {
            // With no local file, the video URL with a fixed query suffix appended is used as the
            // cover image, given both to loadCoverImage and to a Glide load into mCoverImage.
            if (TextUtils.isEmpty(filePath)) {
                jcVideoPlayer.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                imageView.setImageDrawable(null);
                jcVideoPlayer.loadCoverImage(publishItemEntity.url + "?vframe/jpg/offset/0", R.mipmap.icon_video);
                Glide.with(this).load(publishItemEntity.url + "?vframe/jpg/offset/0").diskCacheStrategy(DiskCacheStrategy.ALL).override(SIZE_ORIGINAL, SIZE_ORIGINAL).into(jcVideoPlayer.mCoverImage);
            } else {
                jcVideoPlayer.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
                publishItemEntity.filePath = filePath;
                // With a local file, the player is set up lazily on that path and Glide draws the
                // cover from the same file.
                jcVideoPlayer.setUpLazy(filePath, true, null, null, "");
                Glide.with(context).load(filePath).diskCacheStrategy(DiskCacheStrategy.ALL).override(SIZE_ORIGINAL, SIZE_ORIGINAL).into(jcVideoPlayer.mCoverImage);
            }
            // Hides the title and back controls and makes the fullscreen button open a window
            // fullscreen from this context.
            jcVideoPlayer.getTitleTextView().setVisibility(View.GONE);
            jcVideoPlayer.getBackButton().setVisibility(View.GONE);
            jcVideoPlayer.getFullscreenButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    jcVideoPlayer.startWindowFullscreen(context, false, true);
                }
            });
            jcVideoPlayer.setPlayTag(TAG);
            // The player's play position is this item's tag, so the tag must already be set here.
            jcVideoPlayer.setPlayPosition((int) getTag());
            jcVideoPlayer.setAutoFullWithSize(false);
            jcVideoPlayer.setReleaseWhenLossAudio(false);
            jcVideoPlayer.setShowFullAnimation(true);
            jcVideoPlayer.setIsTouchWiget(false);
        }
        invalidate();
    }

    /**
     * Records the type and sets only visibility for a fresh item; it loads no text or media, and
     * top_layout, which holds the media, appears only for picture and video.
     */
    public void setType(int type) {
        publishItemEntity.type = type;
        title_input_et.setVisibility(GONE);
        top_layout.setVisibility(GONE);
        switch (type) {
            case TEXT_TYPE:
                input_et.setVisibility(VISIBLE);
                break;
            case PIC_TYPE:
                top_layout.setVisibility(VISIBLE);
                input_et.setVisibility(VISIBLE);
                imageView.setVisibility(VISIBLE);
                break;
            case VIDEO_TYPE:
                top_layout.setVisibility(VISIBLE);
                input_et.setVisibility(VISIBLE);
                jcVideoPlayer.setVisibility(VISIBLE);
                break;
            case TITLE_TYPE:
                title_input_et.setVisibility(VISIBLE);
                input_et.setVisibility(GONE);
                break;
        }
    }


    /**
     * Only afterTextChanged does work, syncing the entity's content after every change.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            getInfo();
        }
    };

    public void setWriteClick(WriteClick writeClick) {
        this.writeClick = writeClick;
    }

    public void setDealPubUI(DealPubUI dealPubUI) {
        this.dealPubUI = dealPubUI;
    }

    /**
     * Receives one of the four type constants from the buttons in initView.
     */
    public interface WriteClick {
        void click(int type);
    }

    /**
     * Positions are the view tags; swapPosition gets isTop true from the up arrow and false from
     * the down arrow.
     */
    public interface DealPubUI {
        void swapPosition(boolean isTop, int position);

        void deleteUI(int position);

        void insertView(int position);

    }
}
