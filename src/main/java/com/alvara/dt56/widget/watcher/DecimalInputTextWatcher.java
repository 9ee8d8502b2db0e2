package com.alvara.dt56.widget.watcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a decimal entry to at most intDigits digits before the point and decimalDigits after it;
 * extra digits are cut off as they are typed, and a leading point becomes "0.".
 */
public class DecimalInputTextWatcher implements TextWatcher {
    private EditText mEditText;
    private int mIntDigits;
    private int mDecimalDigits;

    public DecimalInputTextWatcher(EditText editText, int intDigits, int decimalDigits) {
        mEditText = editText;
        mIntDigits = intDigits;
        mDecimalDigits = decimalDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each edit made here calls this method again, which checks the remaining limits.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.startsWith(".")) {
            s.insert(0, "0");
            return;
        }
        int dot = text.indexOf('.');
        if (dot < 0) {
            if (text.length() > mIntDigits) {
                s.delete(mIntDigits, text.length());
            }
            return;
        }
        if (dot > mIntDigits) {
            s.delete(mIntDigits, dot);
            return;
        }
        if (text.length() - dot - 1 > mDecimalDigits) {
            s.delete(dot + 1 + mDecimalDigits, text.length());
        }
    }
}
