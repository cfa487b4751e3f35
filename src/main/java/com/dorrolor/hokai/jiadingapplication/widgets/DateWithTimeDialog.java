/*
 * A dialog with two DatePickers, for a start date and an end date, both starting at today. The
 * positive button is registered with no listener in the constructor so that AlertDialog creates
 * it. onCreate then replaces its click handling, so an invalid range keeps the dialog open. Only a
 * valid range dismisses the dialog and reports six values to the listener.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;

import java.util.Calendar;

/**
 * 选择日期范围的对话框：开始日期、结束日期两个选择器，确定时回调 OnDateSetListener
 * （月份从 0 开始，与 Calendar 相同）。结束日期早于开始日期时提示并不关闭。
 */
public class DateWithTimeDialog extends AlertDialog {
    private final OnDateSetListener mCallBack;
    private final DatePicker startPicker;
    private final DatePicker endPicker;

    public DateWithTimeDialog(Context context, OnDateSetListener callBack) {
        super(context);
        this.mCallBack = callBack;
        setTitle("选择日期");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_with_time, null);
        setView(view);
        startPicker = (DatePicker) view.findViewById(R.id.date_start);
        endPicker = (DatePicker) view.findViewById(R.id.date_end);
        // 默认都是今天
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        startPicker.init(year, month, day, null);
        endPicker.init(year, month, day, null);
        // A null listener still makes AlertDialog create the button; the real handler is attached
        // in onCreate, once getButton can return it.
        setButton(BUTTON_POSITIVE, "确定", (OnClickListener) null);
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 自己处理确定，日期不对时不关闭对话框
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus makes each picker commit a value still being typed into its text
                // field before the getters read it.
                startPicker.clearFocus();
                endPicker.clearFocus();
                // Equal dates pass, so a single-day range is allowed.
                if (toDays(endPicker) < toDays(startPicker)) {
                    Toast.makeText(getContext(), "结束日期不能早于开始日期", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                // mCallBack may be null; confirming then only closes the dialog.
                if (mCallBack != null) {
                    mCallBack.onDateSet(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                            endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
                }
            }
        });
    }

    /**
     * 可比较大小的日期值 yyyyMMdd
     */
    private static int toDays(DatePicker picker) {
        // Month is 0 to 11 and day at most 31, so each takes two decimal digits and comparing the
        // ints compares the dates. Example: month 2, day 5 of year Y gives Y * 10000 + 205.
        return picker.getYear() * 10000 + picker.getMonth() * 100 + picker.getDayOfMonth();
    }

    /**
     * 选好日期范围后的回调，月份从 0 开始
     */
    public interface OnDateSetListener {
        void onDateSet(int startYear, int startMonthOfYear, int startDayOfMonth,
                       int endYear, int endMonthOfYear, int endDayOfMonth);
    }
}
