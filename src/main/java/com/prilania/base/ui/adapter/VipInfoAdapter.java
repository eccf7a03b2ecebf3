/*
 * Binds AppProductInfo entries to a row showing id, product name, VIP type, original price and
 * price.
 */
package com.prilania.base.ui.adapter;

import android.content.Context;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.AppProductInfo;
import com.wpfrbksst.htp.R;

import java.util.List;

public class VipInfoAdapter extends BaseRecylerAdapter<AppProductInfo> {
    private Context context;

    public VipInfoAdapter(Context context, List<AppProductInfo> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        AppProductInfo item = mDatas.get(position);
        // Appending an empty string turns each value into text, so a null value shows as the word
        // null instead of throwing.
        holder.setText(R.id.tvIdValue, item.getId()+"");
        holder.setText(R.id.TvNameValue, item.getProduct_name()+"");
        holder.setText(R.id.TvVipTypeValue, item.getVip_type()+"");
        holder.setText(R.id.TvOriginalPriceeValue, item.getOriginal_price()+"");
        holder.setText(R.id.TvPriceeValue, item.getPrice()+"");
    }
}
