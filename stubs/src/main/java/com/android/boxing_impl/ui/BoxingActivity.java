// Stand-in for the Boxing media picker's UI module (com.android.boxing_impl.ui): a grid of the pictures on
// the device; a tap picks one (single mode) or toggles it (multi mode, up to the maximum, then "确定").
// The chosen paths go back under Boxing.EXTRA_RESULT.
package com.android.boxing_impl.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.boxing_impl.WindowManagerHelper;
import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Boxing's picker it has no camera, preview, crop, album choice or video, only one grid of
 * pictures.
 */
public class BoxingActivity extends Activity {

    private static final int COLUMNS = 3;

    private final List<String> paths = new ArrayList<>();
    private final ArrayList<String> chosen = new ArrayList<>();
    private BoxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (BoxingConfig) getIntent().getSerializableExtra(Boxing.EXTRA_CONFIG);
        if (config == null) {
            config = new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG);
        }
        loadPaths();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        int size = WindowManagerHelper.getScreenWidth(this) / COLUMNS;
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(BoxingActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(chosen.contains(paths.get(position)) ? Color.BLUE : Color.TRANSPARENT);
                image.setPadding(4, 4, 4, 4);
                BoxingMediaLoader.getInstance().displayThumbnail(image, paths.get(position), size, size);
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (config.getMode() == BoxingConfig.Mode.SINGLE_IMG) {
                chosen.clear();
                chosen.add(path);
                finishWithResult();
            } else {
                if (!chosen.remove(path) && chosen.size() < config.getMaxCount()) {
                    chosen.add(path);
                }
                ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        if (config.getMode() == BoxingConfig.Mode.MULTI_IMG) {
            Button ok = new Button(this);
            ok.setText("确定");
            ok.setOnClickListener(v -> finishWithResult());
            root.addView(ok);
        }
        setContentView(root);
    }

    private void loadPaths() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // Reads the whole image list at once on the main thread before the grid shows, whereas
        // Boxing loads pages of media in the background.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
    }

    private void finishWithResult() {
        // Returns plain path strings, whereas Boxing puts BaseMedia items under EXTRA_RESULT for
        // Boxing.getResult to read.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(Boxing.EXTRA_RESULT, chosen));
        finish();
    }
}
