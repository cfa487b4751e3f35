/*
 * A vertical, centred placeholder that shows exactly one of three inflated states, loading, empty
 * or error, or hides itself entirely. Every show method goes through show, which hides the other
 * two states and makes the container visible. Callers therefore only pick a state and never manage
 * the children. The retry button is wired once in the constructor and calls whatever listener was
 * set last.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 列表等内容的状态视图：加载中、暂无数据、加载失败（带"重新加载"按钮）。
 * 一开始是隐藏的；点重新加载时先切到加载中，再执行 setRetryBtnListener 给的监听。
 */
public class EmptyView extends LinearLayout {
    private static final String DEFAULT_EMPTY_TEXT = "暂无数据";

    private View loadingLayout;
    private View emptyLayout;
    private View errorLayout;
    private TextView emptyText;
    private OnClickListener retryListener;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // attachToRoot true adds the layout's views as children of this LinearLayout, so the
        // findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        loadingLayout = findViewById(R.id.empty_view_loading);
        emptyLayout = findViewById(R.id.empty_view_empty);
        errorLayout = findViewById(R.id.empty_view_error);
        emptyText = (TextView) findViewById(R.id.empty_view_empty_text);
        findViewById(R.id.empty_view_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the button does nothing. Otherwise the loading state is
                // shown before the listener runs, so the retry is visible at once.
                if (retryListener != null) {
                    showLoadingView();
                    retryListener.onClick(v);
                }
            }
        });
        // Starts hidden until a caller picks a state.
        setVisibility(GONE);
    }

    /**
     * 显示加载中
     */
    public void showLoadingView() {
        show(loadingLayout);
    }

    /**
     * 显示"暂无数据"
     */
    public void showEmptyView() {
        // Passes the default text explicitly, so a custom message from an earlier call does not
        // remain.
        showEmptyView(DEFAULT_EMPTY_TEXT);
    }

    /**
     * 显示无数据，文字用 msg
     */
    public void showEmptyView(String msg) {
        emptyText.setText(msg);
        show(emptyLayout);
    }

    /**
     * 显示加载失败和重新加载按钮
     */
    public void showErrorView() {
        show(errorLayout);
    }

    /**
     * 隐藏整个视图（内容正常显示时）
     */
    public void hideView() {
        // Only the container is hidden; any later show call makes it visible again with the chosen
        // state.
        setVisibility(GONE);
    }

    /**
     * 点"重新加载"时执行的操作
     */
    public void setRetryBtnListener(OnClickListener listener) {
        this.retryListener = listener;
    }

    private void show(View state) {
        // States are compared by identity, so a view that is none of the three hides all of them
        // while the container still becomes visible.
        loadingLayout.setVisibility(state == loadingLayout ? VISIBLE : GONE);
        emptyLayout.setVisibility(state == emptyLayout ? VISIBLE : GONE);
        errorLayout.setVisibility(state == errorLayout ? VISIBLE : GONE);
        setVisibility(VISIBLE);
    }
}
