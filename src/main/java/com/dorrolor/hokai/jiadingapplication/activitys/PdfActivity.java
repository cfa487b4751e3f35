/*
 * Shows a PDF named by the "url" extra in a PDFView, storing it locally under the "id" extra plus
 * ".pdf". The activity is its own page change, load complete and draw listener. loadComplete hides
 * the loading view and sets flag. Both the back key and the back label return RESULT_OK only after
 * loading has completed; before that they finish without a result. The page counter shows
 * curPage/pageCount.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.lidong.pdf.PDFView;
import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

public class PdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.pdfView)
    PDFView pdfView;
    @BindView(R.id.tv_page)
    TextView tvPage;
    int pageNumber = 1;
    /**
     * Starts at 0, so the counter reads "0/N" until the first page change arrives.
     */
    int curPage = 0;
    private String pdfFileName;
    /**
     * Becomes true in loadComplete; it decides whether leaving reports RESULT_OK.
     */
    private boolean flag;
    private static final String TAG = "PdfActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        // Binding must come after setContentView, because the annotated fields are looked up in
        // that layout.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event still reaches super after finish is called.
            if (flag) setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.tv_back)
    public void back() {
        if (flag) setResult(RESULT_OK);
        finish();
    }

    @Override
    public void init() {
        emptyView.showLoadingView();
        Intent intent = getIntent();
        String name = intent.getStringExtra("url");
        String id = intent.getStringExtra("id");
        // A null or empty url shows the "no data found" toast and closes the screen.
        if (TextUtils.isEmpty(name)) {
            Toast("没有找到数据");
            finish();
        } else {
            Log.e("zmm", "--->" + name);
            // A missing id turns into the file name "null.pdf", because string concatenation
            // writes null as "null".
            displayFromFile1(name, id + ".pdf");
        }

    }


    private void displayFromFile1(String url, String name) {
        // Passes this activity as the page change, load complete and draw listener.
        pdfView.fileFromLocalStorage(this, this, this, url, name);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        curPage = page;
        tvPage.setText(curPage + "/" + pageCount);
        Log.e("zmm", "-->" + page + "-->" + pageCount);
    }

    @Override
    public void loadComplete(int pageCount) {
        // Marks the document as loaded so that back now returns RESULT_OK.
        flag = true;
        emptyView.hideView();
        tvPage.setText(curPage + "/" + pageCount);
    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
