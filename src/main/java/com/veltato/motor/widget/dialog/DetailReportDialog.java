/*
 * Shows a bottom action sheet for a report with six action buttons plus an exit button, forwarding
 * each action to a single ReportClick callback. setStatus picks which buttons appear based on
 * ownership and status, and setOnlyPosterMode strips the sheet down to the poster action. Both
 * methods only change visibility, so for any button both touch, the later call wins.
 */
package com.veltato.motor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.veltato.motor.R;

public class DetailReportDialog {

    protected Dialog reportDialog;
    private Context mContext;

    private View view;

    private ImageView create_poster_iv;
    private ImageView edit_iv;
    private ImageView report_detail_iv;
    private ImageView delete_iv;
    private ImageView wx_bottom_iv;
    private ImageView wx_circle_iv;
    private ImageView exit_iv;

    /**
     * Every action button calls it without a null check, so setReportClick must come first.
     */
    private ReportClick reportClick;

    public DetailReportDialog(Context context) {

        mContext = context;

        view = View.inflate(mContext, R.layout.report_bottom, null);

        reportDialog = new Dialog(mContext, R.style.Transport_Dialog);
        Window window = reportDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_bottom_top);
        reportDialog.setContentView(view);
        reportDialog.setCanceledOnTouchOutside(true);


        create_poster_iv = (ImageView) view.findViewById(R.id.create_poster_iv);
        edit_iv = (ImageView) view.findViewById(R.id.edit_iv);
        report_detail_iv = (ImageView) view.findViewById(R.id.report_detail_iv);
        delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
        wx_bottom_iv = (ImageView) view.findViewById(R.id.wx_bottom_iv);
        wx_circle_iv = (ImageView) view.findViewById(R.id.wx_circle_iv);
        exit_iv = (ImageView) view.findViewById(R.id.exit_iv);

        // Exit closes the sheet itself instead of going through the callback.
        exit_iv.setOnClickListener(v -> {
            if (reportDialog != null && reportDialog.isShowing()) {
                reportDialog.dismiss();
            }
        });

        // None of the action handlers dismiss the sheet; that is left to the callback, which can
        // call disMissDialog.
        create_poster_iv.setOnClickListener(v -> {

            reportClick.createPosterClick();

        });

        edit_iv.setOnClickListener(v -> {
            reportClick.editClick();
        });
        report_detail_iv.setOnClickListener(v -> {
            reportClick.reportClick();
        });
        delete_iv.setOnClickListener(v -> {

            reportClick.deleteClick();

        });
        wx_bottom_iv.setOnClickListener(v -> {

            reportClick.wxClick();

        });
        wx_circle_iv.setOnClickListener(v -> {
            reportClick.wxCircleClick();
        });
    }

    /**
     * When isMySelf is false, status is ignored: poster and report are shown, and edit and delete
     * are hidden. When isMySelf is true, poster and delete are shown and report is hidden; edit is
     * shown only when status is 1, so a status of 2 hides it. The two share buttons are left as
     * they are.
     */
    public void setStatus(int status, boolean isMySelf) {

        if(!isMySelf){

            create_poster_iv.setVisibility(View.VISIBLE);
            edit_iv.setVisibility(View.GONE);
            report_detail_iv.setVisibility(View.VISIBLE);
            delete_iv.setVisibility(View.GONE);

        }else {

            if (status == 1) {
                edit_iv.setVisibility(View.VISIBLE);


            } else {
                edit_iv.setVisibility(View.GONE);

            }
            create_poster_iv.setVisibility(View.VISIBLE);
            report_detail_iv.setVisibility(View.GONE);
            delete_iv.setVisibility(View.VISIBLE);

        }



    }

    /**
     * Hides the two share buttons, edit, report and delete, and leaves the poster and exit buttons
     * untouched. Because setStatus sets edit, report and delete again, call this after setStatus
     * to keep them hidden.
     */
    public void setOnlyPosterMode() {

        wx_bottom_iv.setVisibility(View.GONE);
        wx_circle_iv.setVisibility(View.GONE);
        edit_iv.setVisibility(View.GONE);
        report_detail_iv.setVisibility(View.GONE);
        delete_iv.setVisibility(View.GONE);
    }

    public Dialog getDialog() {

        return reportDialog;
    }

    public void disMissDialog() {

        if (reportDialog != null && reportDialog.isShowing()) {
            reportDialog.dismiss();
        }
    }

    public void show() {
        reportDialog.show();
    }

    public void setReportClick(ReportClick reportClick) {
        this.reportClick = reportClick;
    }

    public interface ReportClick{

        void createPosterClick();
        void editClick();
        void reportClick();
        void deleteClick();
        void wxClick();
        void wxCircleClick();


    }

}
