/*
 * A dialog with two 24-hour TimePickers, for a start time and an end time of day. As in the date
 * dialog, the positive button is created without a listener and given its own View listener in
 * onCreate. A range whose end is before its start shows a toast and keeps the dialog open. A valid
 * range dismisses the dialog and reports the hours and minutes.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 选择时间段（时:分，24 小时制）的对话框：开始、结束两个选择器，确定时回调 OnDateSetListener。
 * 结束时间早于开始时间时提示并不关闭。
 */
public class DateWithTimeDialog2 extends AlertDialog {
    private final OnDateSetListener mCallBack;
    private final TimePicker startPicker;
    private final TimePicker endPicker;

    public DateWithTimeDialog2(Context context, OnDateSetListener callBack) {
        super(context);
        this.mCallBack = callBack;
        setTitle("选择时间");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_with_time2, null);
        setView(view);
        startPicker = (TimePicker) view.findViewById(R.id.time_start);
        endPicker = (TimePicker) view.findViewById(R.id.time_end);
        // Only the display mode is set; no initial time is given, so the widget's default applies,
        // and hours read back as 0 to 23.
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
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
        // 自己处理确定，时间不对时不关闭对话框
        getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes each picker commit a value still being typed into its text field before it
                // is read.
                startPicker.clearFocus();
                endPicker.clearFocus();
                // getCurrentHour returns an Integer, which is unboxed here.
                int startHour = startPicker.getCurrentHour();
                int startMinute = startPicker.getCurrentMinute();
                int endHour = endPicker.getCurrentHour();
                int endMinute = endPicker.getCurrentMinute();
                // Compares minutes since midnight: 9:30 is 570 and 8:45 is 525, so a start of 9:30
                // with an end of 8:45 is refused. Equal times pass, and a range across midnight
                // cannot be chosen.
                if (endHour * 60 + endMinute < startHour * 60 + startMinute) {
                    Toast.makeText(getContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (mCallBack != null) {
                    mCallBack.onDateSet(startHour, startMinute, endHour, endMinute);
                }
            }
        });
    }

    /**
     * 选好时间段后的回调
     */
    public interface OnDateSetListener {
        void onDateSet(int startHour, int startMinute, int endHour, int endMinute);
    }
}
