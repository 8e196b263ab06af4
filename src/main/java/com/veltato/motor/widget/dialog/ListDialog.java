/*
 * Shows a bottom sheet that lists the given strings as tappable rows, with an optional title and a
 * cancel button. create fills in the title and installs a BaseAdapter over the array. Tapping a
 * row reports its text and index to the listener and then dismisses the sheet. The two create
 * overloads build the same rows and differ only in where the row text colour comes from. create
 * must run before show, because the constructor sets no adapter.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.veltato.motor.R;

public class ListDialog {


    protected Dialog photoChooseDialog;
    private Context mContext;

    private View view;

    private TextView title_tv;
    private View line;
    private TextView bt_cancel;

    public ListView dialog_list_view;

    /**
     * Read by the three-argument create to pick the row colour; an empty or null value selects the
     * default colour.
     */
    private String color ;
    public ListDialog(Context context) {

        mContext = context;

        view = View.inflate(mContext, R.layout.dialog_list, null);

        photoChooseDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window window = photoChooseDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_top);
        photoChooseDialog.setContentView(view);
        photoChooseDialog.setCanceledOnTouchOutside(true);


        bt_cancel = (TextView) view.findViewById(R.id.bt_cancel);
        title_tv = view.findViewById(R.id.title_tv);
        line = view.findViewById(R.id.line);
        dialog_list_view = (ListView) view.findViewById(R.id.dialog_list_view);

        // Cancel closes the sheet without notifying the item listener.
        bt_cancel.setOnClickListener(v -> {

            if (photoChooseDialog != null && photoChooseDialog.isShowing()) {
                photoChooseDialog.dismiss();
            }

        });

    }


    public ListDialog create(String title, String[] items, OnDialogItemClickListener onDialogItemClickListener) {

        // A null or empty title hides both the title and the divider view.
        if (!TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // items must not be null. With an empty array no adapter is set, so a ListView filled by
        // an earlier create keeps its old rows.
        if (items.length >= 1) {

            dialog_list_view.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.length;
                }

                @Override
                public Object getItem(int position) {
                    return items[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Inflates a fresh row on every call instead of reusing convertView. The cast
                    // relies on the root of simple_list_item_1 being a TextView.
                    TextView textView = (TextView) LayoutInflater
                            .from(mContext).inflate(android.R.layout.simple_list_item_1, null);
                    textView.setGravity(Gravity.CENTER);
                    if(TextUtils.isEmpty(color)){
                        // Context.getColor requires API level 23 or higher.
                        textView.setTextColor(mContext.getColor(R.color.color2A69F6));
                    }else{
                        textView.setTextColor(Color.parseColor("#FB613D"));
                    }
                    textView.setText(items[position]);
                    // The listener runs before the dismiss and is not null-checked, so create
                    // needs a non-null listener.
                    textView.setOnClickListener(v -> {
                        onDialogItemClickListener.onDialogItemClick(items[position], position);
                        //点击条目让dialog消失
                        if (photoChooseDialog != null && photoChooseDialog.isShowing()) {
                            photoChooseDialog.dismiss();
                        }
                    });
                    return textView;
                }
            });

        }

        return this;
    }

    /**
     * Works the same as the three-argument create, except that the row colour follows textColor
     * instead of the color field.
     */
    public ListDialog create(String title, String[] items, OnDialogItemClickListener onDialogItemClickListener, String textColor){

        if (!TextUtils.isEmpty(title)) {
            title_tv.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            title_tv.setText(title);
        } else {
            title_tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        if (items.length >= 1) {

            dialog_list_view.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.length;
                }

                @Override
                public Object getItem(int position) {
                    return items[position];
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    TextView textView = (TextView) LayoutInflater
                            .from(mContext).inflate(android.R.layout.simple_list_item_1, null);
                    textView.setGravity(Gravity.CENTER);
                    // An empty or null textColor gives R.color.color2A69F6, and any other value
                    // gives the fixed #FB613D. For example, "red" and "#000000" produce the same
                    // colour.
                    if(TextUtils.isEmpty(textColor)){
                        textView.setTextColor(mContext.getColor(R.color.color2A69F6));
                    }else{
                        textView.setTextColor(Color.parseColor("#FB613D"));
                    }
                    textView.setText(items[position]);
                    textView.setOnClickListener(v -> {
                        onDialogItemClickListener.onDialogItemClick(items[position], position);
                        //点击条目让dialog消失
                        if (photoChooseDialog != null && photoChooseDialog.isShowing()) {
                            photoChooseDialog.dismiss();
                        }
                    });
                    return textView;
                }
            });

        }

        return this;
    }

    public void show() {



        // Shows the sheet with whatever adapter the most recent create set.
        photoChooseDialog.show();


    }

    public interface OnDialogItemClickListener {


        void onDialogItemClick(String itemString, int position);

    }
}
