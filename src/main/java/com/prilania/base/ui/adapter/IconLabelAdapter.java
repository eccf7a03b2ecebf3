package com.prilania.base.ui.adapter;

import android.content.Context;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.IconLabel;
import com.wpfrbksst.htp.R;

import java.util.List;

public class IconLabelAdapter extends BaseRecylerAdapter<IconLabel> {
    private Context context;

    public IconLabelAdapter(Context context, List<IconLabel> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {

        IconLabel item = mDatas.get(position);
        // Both ids come from the app's own R; the item layout must contain views with both ids.
        holder.setImageResource(R.id.icon, item.icon);
        holder.setText(R.id.label, item.label);

    }

}
