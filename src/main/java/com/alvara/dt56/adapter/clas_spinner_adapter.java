package com.alvara.dt56.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over a String array: rows use the given layout, the drop-down the platform's
 * spinner drop-down item.
 */
public class clas_spinner_adapter extends ArrayAdapter<String> {

    public clas_spinner_adapter(Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
