/*
 * Binds a sectioned product list. Header rows show a section name with a divider above every
 * section but the first. Content rows show the product name, a status label and an image loaded
 * with Glide. The label depends on whether the section item belongs to the user's own products.
 */
package com.taldelia.duanxuntong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.ProductCategoryModel;
import com.taldelia.duanxuntong.model.ProductModel;

import java.util.List;

public class ProductRightAdapter extends BaseSectionQuickAdapter<ProductCategoryModel.SectionProduct, BaseViewHolder> {

    private Context context;
    private List<ProductCategoryModel.SectionProduct> datas;

    /**
     * The first layout is used for content rows and the second for header rows.
     */
    public ProductRightAdapter(Context context, List<ProductCategoryModel.SectionProduct> list) {
        super(R.layout.item_product_right_content, R.layout.item_product_right_head, list);
        this.context = context;
        this.datas = list;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, ProductCategoryModel.SectionProduct item) {
        // Headers also read their name from the item's ProductsBean held in t.
        ProductModel.ProductsBean product = item.t;
        helper.setText(R.id.tv_product_head, product.getName());
        // The row at layout position 0 hides top_divider, so no line is drawn above the list's
        // first header.
        if (helper.getLayoutPosition() == 0) helper.setGone(R.id.top_divider, false);
        else helper.setGone(R.id.top_divider, true);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductCategoryModel.SectionProduct item) {
        ProductModel.ProductsBean product = item.t;
        helper.setText(R.id.tv_product_content, product.getName());
        TextView textView = helper.getView(R.id.tv_lable);

        // For the user's own products, isHide equal to 1 wins over isTop. A product with both
        // flags set to 1 shows "已隐藏". With neither flag set, the label is GONE.
        if (item.isMyProducts()){//我关注的产品
            if (product.getIsHide() == 1){
                textView.setText("已隐藏");
                textView.setBackgroundResource(R.drawable.bg_product_hide);
                textView.setVisibility(View.VISIBLE);
            }else if (product.getIsTop() == 1){
                textView.setText("已置顶");
                textView.setBackgroundResource(R.drawable.bg_product_top);
                textView.setVisibility(View.VISIBLE);
            }else {
                textView.setVisibility(View.GONE);
            }
        }else  {
            // For other products, the label text is always set, but the view is visible only when
            // hasAuth is 1.
            textView.setText("已关注");
            textView.setBackgroundResource(R.drawable.bg_product_attention);
            textView.setVisibility(product.getHasAuth() == 1 ? View.VISIBLE : View.GONE);
        }

        // A placeholder shows while loading, and the same drawable is used when the picture fails
        // to load.
        Glide.with(mContext).load(product.getPicture())
                .placeholder(R.drawable.icon_placeholder)
                .error(R.drawable.icon_placeholder)
                .into((ImageView) helper.getView(R.id.iv_product));
    }

    /**
     * A null list gives 0 even when header or footer views are present. Otherwise the list size
     * plus the header and footer counts is returned.
     */
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size() + getHeaderLayoutCount() + getFooterLayoutCount();
    }
}
