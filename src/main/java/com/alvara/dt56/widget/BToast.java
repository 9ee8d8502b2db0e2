/*
 * Shows a short toast with a custom layout near the bottom of the screen, replacing the previous
 * one instead of queueing behind it. initToast cancels the toast held in the static field, builds
 * a new BToast from activity_new_toast with the text put into toast_show, places it 150 pixels up
 * from the bottom and shows it.
 */
package com.alvara.dt56.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alvara.dt56.R;

/**
 * 自定义布局Toast
 */
public class BToast extends Toast {
    private static BToast toast;

    private BToast(Context context) {
        super(context);
    }

    private static void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void show() {
        super.show();
    }



    public static void initToast(Context context, CharSequence text) {
        cancelToast();
        toast = new BToast(context);
        View mView = LayoutInflater.from(context).inflate(R.layout.activity_new_toast, null); //Toast的布局
        TextView mText = (TextView) mView.findViewById(R.id.toast_show);
        mText.setText(text);
        toast.setView(mView);
        toast.setGravity(Gravity.BOTTOM, 0, 150);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
