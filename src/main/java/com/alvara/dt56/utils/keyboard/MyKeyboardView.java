/*
 * A keypad view that, after the default drawing, paints an image over each key labelled "OK",
 * "DEL", "CANCEL", "-" or ".". The image is chosen by whether the key is currently pressed.
 * setContext must be called before the first draw, because the images are loaded through that
 * context; KeyboardUtil does this during setup. Keys with other labels keep their default look.
 */
package com.alvara.dt56.utils.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alvara.dt56.R;

import java.util.List;

//透明键盘面板变更
public class MyKeyboardView extends KeyboardView implements View.OnTouchListener {
    public MyKeyboardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    //上下文，用于加载图片资源
    private Context mContext;
    private Drawable npd = null;

    //设置上下文
    public void setContext(Context context) {
        mContext = context;
    }

    //重载ondraw函数
    @Override
    public void onDraw(Canvas canvas) {
        // The base view draws first, so the images below cover the default key rendering.
        super.onDraw(canvas);
        //获取键盘
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        // Each matched key gets one of two images: the "press" image while pressed, otherwise the
        // "up" image.
        for (Keyboard.Key key : keys) {
            if (key.label.equals("OK"))
                if (key.pressed == true)
                    resetOKBtn(key, canvas, R.mipmap.key_ok_press);
                else
                    resetOKBtn(key, canvas, R.mipmap.key_ok_up);
            else if (key.label.equals("DEL"))
                if (key.pressed == true)
                    resetOKBtn(key, canvas, R.mipmap.key_del_press);
                else
                    resetOKBtn(key, canvas, R.mipmap.key_del_up);
            else if (key.label.equals("CANCEL"))
                if (key.pressed == true)
                    resetOKBtn(key, canvas, R.mipmap.key_back_press);
                else
                    resetOKBtn(key, canvas, R.mipmap.key_back_up);
            else if (key.label.equals("-"))
                if (key.pressed == true)
                    resetOKBtn(key, canvas, R.mipmap.key_minus_press);
                else
                    resetOKBtn(key, canvas, R.mipmap.key_minus_up);
            else if (key.label.equals("."))
                if (key.pressed == true)
                    resetOKBtn(key, canvas, R.mipmap.key_point_press);
                else
                    resetOKBtn(key, canvas, R.mipmap.key_point_up);
        }
    }

    //重画
    private void resetOKBtn(Keyboard.Key key, Canvas canvas, int nResource) {
        // The drawable is loaded on every draw and stretched to the key's exact rectangle, from
        // (x, y) to (x+width, y+height).
        Drawable npd = mContext.getResources().getDrawable(nResource);
        npd.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
        npd.draw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so this listener never consumes a touch.
        return false;
    }
}
