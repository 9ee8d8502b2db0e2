/*
 * Callback that receives the edited field's type code or CANCEL.
 */
package com.alvara.dt56.utils.keyboard;

public interface OnKeyOkListener {
    //传递点击确传递type过来
    public void OnKeyOk(int TextType);
}
