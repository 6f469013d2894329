/*
 * Binds the left-hand category column, where each row's name is styled by its own selected flag.
 * The item count is taken from the list passed at construction.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductCategoryModel;

import java.util.List;

public class ProductOneLevelAdapter extends BaseQuickAdapter<ProductCategoryModel,BaseViewHolder> {

    /**
     * Holds the same list object given to the base adapter; the item count is read from it, so
     * changes must be made to this list object.
     */
    private List<ProductCategoryModel> productCategoryModels;
    private final Context context;


    public ProductOneLevelAdapter(Context context, List<ProductCategoryModel> list) {
        super(R.layout.item_product_left, list);
        this.context = context;
        this.productCategoryModels = list;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryModel item) {
        helper.setText(R.id.product_level_one_text, item.getName());
        TextView textView = helper.getView(R.id.product_level_one_text);
        // Both branches set colour, background and typeface, so a recycled row fully switches
        // between the bold selected style and the plain style.
        if (item.isSelect()){
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_color_primary));
            textView.setBackgroundColor(ContextCompat.getColor(context,R.color.text_colort_anti));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            textView.setTextColor(ContextCompat.getColor(context,R.color.text_color_unselected));
            textView.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_color_page_secondary));
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Counts only the list entries, leaving out any header, footer or empty view, and returns 0
     * for a null list.
     */
    @Override
    public int getItemCount() {
        return productCategoryModels == null ? 0 : productCategoryModels.size();
    }
}
