/*
 * Binds each reference entry to a row of three texts taken from its getters. Rows are striped
 * white and light grey by adapter position, and the row at the stored position is painted in a
 * highlight color.
 */
package com.alvara.dt56.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alvara.dt56.R;
import com.alvara.dt56.bean.Bean_BosuCankao;

import java.util.List;

public class BoSuSetAdapter extends BaseQuickAdapter<Bean_BosuCankao, BaseViewHolder> {
    private   int position;
    public BoSuSetAdapter(int layoutResId, List<Bean_BosuCankao> data) {
        super(layoutResId, data);
    }

    /**
     * Only stores the index; the highlight moves once the adapter is notified and rows are
     * rebound.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bean_BosuCankao item) {

        if (helper.getAdapterPosition() % 2 == 0) {
            helper.getView(R.id.lin_set).setBackgroundColor(0XFFFFFFFF);

        } else {
            helper.getView(R.id.lin_set).setBackgroundColor(0XFFEEEEEE);

        }
        // Runs after the stripe color, so the highlight overrides it. The field defaults to 0, so
        // the first row is highlighted until it is changed.
        if (position == helper.getAdapterPosition())
            helper.getView(R.id.lin_set).setBackgroundColor(0XFFFFC700);

        helper.setText(R.id.tv_xinghao, item.getStrXinghao());
        helper.setText(R.id.tv_cankao, item.getStrBosu());
        helper.setText(R.id.tv_sheding, item.getStrSheDing());
    }
}
