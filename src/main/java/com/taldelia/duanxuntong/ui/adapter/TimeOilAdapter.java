/*
 * Binds market quote rows showing title, time, price, change and change percent. The three number
 * views are coloured by the sign found in the percent text, and the icon is picked by exact title
 * match.
 */
package com.taldelia.duanxuntong.ui.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.baselib.utils.DateUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.OilCurrentModel;

public class TimeOilAdapter extends BaseQuickAdapter<OilCurrentModel.CurrentBean,BaseViewHolder> {


    public TimeOilAdapter() {
        super(R.layout.item_time_oil);
    }

    /**
     * Each text view gets its value or an empty string, so there is no null case in the text.
     */
    @Override
    protected void convert(BaseViewHolder helper, OilCurrentModel.CurrentBean item) {
        // A blank title, price, raise or percent empties that view, so a recycled row keeps no
        // text of its earlier item.
        if (!StringUtils.isBlank(item.getTitle()))
            helper.setText(R.id.tv_title,item.getTitle());
        else
            helper.setText(R.id.tv_title,"");

        // The data time is formatted with the pattern "yyyy-MM-dd HH:mm:ss".
        helper.setText(R.id.tv_date_time, DateUtils.formatDateTime(item.getDataTime(),"yyyy-MM-dd HH:mm:ss"));

        if (!StringUtils.isBlank(item.getPrice()))
            helper.setText(R.id.tv_price,item.getPrice());
        else
            helper.setText(R.id.tv_price,"");

        if (!StringUtils.isBlank(item.getRaise()))
            helper.setText(R.id.tv_raise,item.getRaise());
        else
            helper.setText(R.id.tv_raise,"");

        if (!StringUtils.isBlank(item.getRaisePercent()))
            helper.setText(R.id.tv_raise_pecentage,item.getRaisePercent());
        else
            helper.setText(R.id.tv_raise_pecentage,"");

        // The minus sign is checked first. "-1.2%" colours price, raise and percent in fall_color,
        // and "+0.5%" uses rise_color. "0.00%", or a blank percent, uses text_color_secondary.
        // Every branch sets all three colours, so a reused row always resets.
        if (!StringUtils.isBlank(item.getRaisePercent()) && item.getRaisePercent().contains("-")){
            helper.setTextColor(R.id.tv_price,ContextCompat.getColor(mContext,R.color.fall_color));
            helper.setTextColor(R.id.tv_raise,ContextCompat.getColor(mContext,R.color.fall_color));
            helper.setTextColor(R.id.tv_raise_pecentage,ContextCompat.getColor(mContext,R.color.fall_color));

        } else if (!StringUtils.isBlank(item.getRaisePercent()) && item.getRaisePercent().contains("+")){
            helper.setTextColor(R.id.tv_price,ContextCompat.getColor(mContext,R.color.rise_color));
            helper.setTextColor(R.id.tv_raise,ContextCompat.getColor(mContext,R.color.rise_color));
            helper.setTextColor(R.id.tv_raise_pecentage,ContextCompat.getColor(mContext,R.color.rise_color));

        }else {
            helper.setTextColor(R.id.tv_price,ContextCompat.getColor(mContext,R.color.text_color_secondary));
            helper.setTextColor(R.id.tv_raise,ContextCompat.getColor(mContext,R.color.text_color_secondary));
            helper.setTextColor(R.id.tv_raise_pecentage,ContextCompat.getColor(mContext,R.color.text_color_secondary));

        }

        // A null title is switched as "", because switching on a null String throws
        // NullPointerException.
        switch (item.getTitle() == null ? "" : item.getTitle()) {
            // Cases match the title exactly, so spacing matters: "NYMEX 天然气" has a space, while
            // "NYMEX原油" does not.
            case "NYMEX 天然气":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_nymex_gas);
                break;
            case "NYMEX原油":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_nymex_oil);
                break;
            case "INE原油":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_ine_oil);
                break;
            case "ICE布油":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_ice_oil);
                break;
            case "美元指数":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_dollar);
                break;
            case "美元人民币":
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_rmb);
                break;
            // Unmatched titles, including blank ones, get the same icon as "ICE布油", so a recycled
            // row always gets an icon.
            default:
                helper.setImageResource(R.id.iv_icon, R.drawable.oil_dynamic_icon_iv_ice_oil);
                break;
        }

    }
}
