/*
 * Stand-in for the picker-view library's PickerUtil (not served by any registry): only the member
 * this app calls. alertBottomWheelOption shows a one-column picker as a dialog at the bottom of
 * the screen, built with plain views: a bar with 取消 and 确定 over a single-choice list starting
 * at the given index. A tap on an option selects it; 确定 closes the picker and reports the
 * selected index to the OnWheelViewClick (with the 确定 view).
 */
package com.lvfq.pickerview.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class PickerUtil {

    public interface OnWheelViewClick {
        void onClick(View view, int postion);
    }

    /** Rows shown at once. */
    private static final int VISIBLE_ROWS = 5;

    private PickerUtil() {
    }

    public static void alertBottomWheelOption(Context context, ArrayList<String> list,
                                              final OnWheelViewClick click, int selected) {
        final String[] items = list.toArray(new String[0]);
        int density = Math.round(context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
        TextView cancel = barText(context, "取消", 16 * density);
        TextView submit = barText(context, "确定", 16 * density);
        bar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48 * density));
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 48 * density, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 48 * density));
        root.addView(bar);

        final ListView listView = new ListView(context);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, items));
        if (selected >= 0 && selected < items.length) {
            listView.setItemChecked(selected, true);
            listView.setSelection(Math.max(0, selected - VISIBLE_ROWS / 2));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setItemChecked(position, true);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                VISIBLE_ROWS * 48 * density));

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = listView.getCheckedItemPosition();
                if (index == AbsListView.INVALID_POSITION || index >= items.length) {
                    return;
                }
                dialog.dismiss();
                if (click != null) {
                    click.onClick(v, index);
                }
            }
        });
        dialog.show();
    }

    private static TextView barText(Context context, CharSequence text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.rgb(0x2e, 0x8b, 0xef));
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, 0, padding, 0);
        return view;
    }
}
