// Stand-in for IndexableRecyclerView (me.yokeyword.indexablerv), which is not served: a list of items grouped under the index letter of each item (the first letter of
// its name's pinyin, "#" for others), headers first, with a letter bar at the side that jumps to a group.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Flattens headers and adapter items into one Row list that the inner RowAdapter draws. Each
 * header adapter gives a title row and then its items. Adapter items are then grouped by
 * indexLetter in a TreeMap that sorts "#" last, and each group goes under a title row with a
 * letter-bar entry that scrolls to it. addHeaderAdapter, setAdapter and setCompareMode each call
 * rebuild, which clears and refills both the rows and the bar.
 */
public class IndexableLayout extends FrameLayout {

    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;

    private final RecyclerView recyclerView;
    private final LinearLayout letterBar;
    private final List<IndexableHeaderAdapter<?>> headerAdapters = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private IndexableAdapter adapter;
    private int compareMode;
    private boolean overlayCenter;

    /** One row of the list: a title, a header item or an item of the adapter. */
    private static class Row {
        String title;
        IndexableHeaderAdapter header;
        Object item;
        int originalPosition = -1;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        addView(letterBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        recyclerView.setAdapter(new RowAdapter());
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only sets a flag that nothing reads, so no centered overlay letter appears, unlike the
     * library, which shows one while the index bar is touched.
     */
    public void setOverlayStyle_Center() {
        overlayCenter = true;
    }

    /**
     * The mode is stored but rebuild ignores it, so items always keep their input order within a
     * letter group, whereas the library uses the mode to decide how items are sorted.
     */
    public void setCompareMode(int mode) {
        compareMode = mode;
        rebuild();
    }

    public void addHeaderAdapter(IndexableHeaderAdapter<?> headerAdapter) {
        headerAdapters.add(headerAdapter);
        rebuild();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        rebuild();
    }

    static String indexLetter(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "#";
        }
        char first = name.trim().charAt(0);
        String letter = String.valueOf(first);
        if (Character.toString(first).matches("[\\u4e00-\\u9fa5]")) {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            try {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first, format);
                if (pinyin != null && pinyin.length > 0) {
                    letter = pinyin[0].substring(0, 1);
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                return "#";
            }
        }
        letter = letter.toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }

    @SuppressWarnings("unchecked")
    void rebuild() {
        rows.clear();
        letterBar.removeAllViews();
        for (IndexableHeaderAdapter<?> header : headerAdapters) {
            Row title = new Row();
            title.title = header.indexTitle;
            rows.add(title);
            for (Object item : header.datas) {
                Row row = new Row();
                row.header = header;
                row.item = item;
                rows.add(row);
            }
        }
        if (adapter != null) {
            Map<String, List<Row>> groups = new TreeMap<>((a, b) -> a.equals("#") ? (b.equals("#") ? 0 : 1)
                    : b.equals("#") ? -1 : a.compareTo(b));
            List<IndexableEntity> items = adapter.datas;
            for (int i = 0; i < items.size(); i++) {
                IndexableEntity entity = items.get(i);
                String letter = indexLetter(entity.getFieldIndexBy());
                entity.setFieldPinyinIndexBy(letter);
                Row row = new Row();
                row.item = entity;
                row.originalPosition = i;
                groups.computeIfAbsent(letter, k -> new ArrayList<>()).add(row);
            }
            for (Map.Entry<String, List<Row>> group : groups.entrySet()) {
                Row title = new Row();
                title.title = group.getKey();
                int titlePosition = rows.size();
                rows.add(title);
                rows.addAll(group.getValue());
                TextView letter = new TextView(getContext());
                letter.setText(group.getKey());
                letter.setOnClickListener(v -> recyclerView.scrollToPosition(titlePosition));
                letterBar.addView(letter);
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            Row row = rows.get(position);
            if (row.title != null) {
                return TYPE_TITLE;
            }
            return row.header != null ? row.header.getItemViewType() : TYPE_CONTENT;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                if (adapter != null) {
                    return adapter.onCreateTitleViewHolder(parent);
                }
                TextView title = new TextView(parent.getContext());
                return new RecyclerView.ViewHolder(title) { };
            }
            if (viewType == TYPE_CONTENT) {
                return adapter.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter<?> header : headerAdapters) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("no adapter for view type " + viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Row row = rows.get(position);
            if (row.title != null) {
                if (adapter != null) {
                    adapter.onBindTitleViewHolder(holder, row.title);
                } else {
                    ((TextView) holder.itemView).setText(row.title);
                }
            } else if (row.header != null) {
                row.header.onBindContentViewHolder(holder, row.item);
            } else {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row.item);
                holder.itemView.setOnClickListener(v -> {
                    if (adapter.onItemContentClickListener != null) {
                        adapter.onItemContentClickListener.onItemClick(v, row.originalPosition,
                                holder.getAdapterPosition(), row.item);
                    }
                });
            }
        }
    }
}
