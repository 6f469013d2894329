/*
 * Feeds a list that looks endless: it reports Integer.MAX_VALUE rows and maps each position back
 * onto the real data with a modulus. It also measures the title height of the first bound row once
 * and passes it to the owning HomeFragment through updateOilRVHeight. Price and change are
 * coloured by the sign in the change text.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.OilCurrentModel;
import com.taldelia.duanxuntong.ui.fragment.HomeFragment;

public class HomeAutoPollAdapter extends BaseQuickAdapter<OilCurrentModel.CurrentBean, BaseViewHolder> {
    private HomeFragment homeFragment;
    /**
     * -1 means not measured yet. After the first measurement, convert stops posting.
     */
    private int itemHeight = -1;

    public HomeAutoPollAdapter(HomeFragment homeFragment) {
        super(R.layout.item_home_auto_poll);
        this.homeFragment = homeFragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, OilCurrentModel.CurrentBean item) {
        TextView tvTitle = helper.getView(R.id.tv_title);
        if (itemHeight == -1) {
            // Posted so the height is read after layout, when the view has a real size.
            tvTitle.post(new Runnable() {
                @Override
                public void run() {
                    itemHeight = tvTitle.getHeight();
                    if (homeFragment != null) {
                        homeFragment.updateOilRVHeight(itemHeight);
                    }
                }
            });
        }

        // Blank values empty their view, so a recycled row keeps no text of its earlier item.
        if (!StringUtils.isBlank(item.getTitle())) {
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "");
        }
        if (!StringUtils.isBlank(item.getPrice())) {
            helper.setText(R.id.tv_price, item.getPrice());
        } else {
            helper.setText(R.id.tv_price, "");
        }
        if (!StringUtils.isBlank(item.getRaisePercent())) {
            helper.setText(R.id.tv_raise_pecentage, item.getRaisePercent());
        } else {
            helper.setText(R.id.tv_raise_pecentage, "");
        }
        // The minus sign is tested first, so text holding both signs is coloured as a fall. Text
        // with no sign, or blank text, uses the secondary colour.
        if (!StringUtils.isBlank(item.getRaisePercent()) && item.getRaisePercent().contains("-")) {
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.fall_color));
            helper.setTextColor(R.id.tv_raise_pecentage, ContextCompat.getColor(mContext, R.color.fall_color));
        } else if (!StringUtils.isBlank(item.getRaisePercent()) && item.getRaisePercent().contains("+")) {
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.rise_color));
            helper.setTextColor(R.id.tv_raise_pecentage, ContextCompat.getColor(mContext, R.color.rise_color));
        } else {
            helper.setTextColor(R.id.tv_price, ContextCompat.getColor(mContext, R.color.text_color_secondary));
            helper.setTextColor(R.id.tv_raise_pecentage, ContextCompat.getColor(mContext, R.color.text_color_secondary));
        }
    }

    @Override
    public OilCurrentModel.CurrentBean getItem(int position) {
        // With 5 items, position 12 maps to item 2. The data must hold at least one item whenever
        // this is called.
        int newPosition = position % getData().size();
        return getData().get(newPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers count toward the cycle length, and a zero length is raised to 1 before the
        // modulus. With no header and 5 items, position 12 asks the parent for the type at
        // position 2.
        int itemCount = getHeaderLayoutCount() + getData().size();
        if (itemCount <= 0) {
            itemCount = 1;
        }

        int newPosition = position % itemCount;
        return super.getItemViewType(newPosition);
    }

    @Override
    public int getItemCount() {
        // Makes the list effectively endless. Real positions come from getItem and
        // getItemViewType.
        return Integer.MAX_VALUE;
    }

}
