/*
 * Shows a PDF fetched from a URL passed in the intent, under an optional title from the same
 * intent. onCreate opens a network stream on an AsyncTask worker thread. Back on the main thread,
 * it either shows a failure toast or feeds the stream to the PDFView. newInstance builds the
 * intent with the keys onCreate reads.
 */
package com.veltato.motor.controller;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.veltato.motor.BaseButterKnifeActivity;
import com.veltato.motor.R;
import com.veltato.motor.widget.MotorTitleView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PdfViewActivity extends BaseButterKnifeActivity {
    @Override
    protected int pushLayoutId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MotorTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(this);
        if (getIntent() != null) {
            String title = getIntent().getStringExtra("title");
            // An empty or missing title keeps the layout's default heading.
            if (!TextUtils.isEmpty(title)) {
                titleView.setTextCenter(title);
            }
            String url = getIntent().getStringExtra("url");
            PDFView pdf_view = findViewById(R.id.pdf_view);
            // A one-slot array lets the anonymous task write the stream in doInBackground and read
            // it in onPostExecute, since captured locals must be effectively final.
            InputStream[] input = new InputStream[1];
            // Open the remote PDF off the main thread, then hand the stream to the viewer
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... voides) {
                    try {
                        URL pdfScribdLink = new URL(url);
                        // On IOException, input[0] stays null and onPostExecute reports the
                        // failure.
                        input[0] = pdfScribdLink.openStream();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void unused) {
                    // onPostExecute runs on the main thread, so touching the toast and the PDFView
                    // here is allowed.
                    super.onPostExecute(unused);
                    if (input[0] == null) {
                        Toast.makeText(PdfViewActivity.this, "文件打开失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // load() starts rendering from the stream opened on the worker thread.
                    pdf_view.fromStream(input[0]).load();
                }
            }.execute();
        }

    }

    @Override
    public void onLeftClick(View view) {
        // Besides the base class handling, the left title button closes this screen.
        super.onLeftClick(view);
        finish();
    }

    /**
     * Starts the viewer with title and url stored under the extra keys that onCreate reads.
     */
    public static void newInstance(Context mContext, String title, String url) {
        mContext.startActivity(new Intent(mContext, PdfViewActivity.class).putExtra("title", title).putExtra("url", url));
    }
}
