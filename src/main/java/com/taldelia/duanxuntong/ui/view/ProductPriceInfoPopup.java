/*
 * A bottom sheet showing a variety's current price figures and a price line chart switched by day,
 * week and month tabs. The host fills the text and colours with setViewData and draws the chart
 * with setChartData; both work on views found in onCreate. Selecting a tab stores the period,
 * shows the loading overlay and asks the listener for new chart data, which the host returns
 * through setChartData. Drawing the chart, or dismissing the sheet, hides the overlay again.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.taldelia.baselib.ui.ToastUtil;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.model.PricePopupModel;
import com.taldelia.duanxuntong.model.ProductDetailedKLineModel;
import com.taldelia.duanxuntong.ui.view.fontview.FontTextView;

public class ProductPriceInfoPopup extends BottomPopupView {

    private TextView tvName, tvTime, tvPriceSource;
    private FontTextView tvPrice, tvPriceRange, tvPriceRate, tvPriceSection, tvPriceWeek, tvPriceMonth;
    private LinearLayout llMore, llBgLoading, llLoading;
    private ImageView imageAnimation;
    private TabLayout tabLayout;
    private AnimationDrawable mImagAnimationDrawable;
    private Context mContext;
     /**
      * Chart period taken from the selected tab as position + 1: 1 for day, 2 for week and 3 for
      * month. changeChart passes it to the chart manager.
      */
     private int mTimeType=1;
    /**
     * When the host sets this before showing the sheet, onShow displays the loading overlay. Each
     * start consumes the flag.
     */
    public boolean isShowLoading = false;

    private LineChartManager mLineChartManager;
    private LineChart lcPrice;
    private ProductDetailedKLineModel chartModel;
    private PricePopupModel model;
    private OnTabListener listener;

    public ProductPriceInfoPopup(@NonNull Context context,OnTabListener listener) {
        super(context);
        this.mContext = context;
        this.listener=listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_product_price_info;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        viewOnClick();
    }

    private void initView(){
        tvPrice = findViewById(R.id.tv_price);
        tvPriceRange = findViewById(R.id.tv_price_range);
        tvPriceRate = findViewById(R.id.tv_price_rate);
        tvName = findViewById(R.id.tv_name);
        tvTime = findViewById(R.id.tv_time);
        tvPriceSection = findViewById(R.id.tv_price_section);
        tvPriceWeek = findViewById(R.id.tv_price_week);
        tvPriceMonth = findViewById(R.id.tv_price_month);
        tvPriceSource = findViewById(R.id.tv_price_source);
        llMore = findViewById(R.id.ll_more);
        tabLayout = findViewById(R.id.tab_layout);
        lcPrice = findViewById(R.id.lc_price);
        llBgLoading = findViewById(R.id.ll_bg_loading);
        llLoading = findViewById(R.id.ll_loading);
        imageAnimation = findViewById(R.id.image_animation);

        // The tab order fixes the mTimeType values. The listener is attached later in viewOnClick,
        // so the automatic selection of the first added tab sends no request.
        tabLayout.addTab(tabLayout.newTab().setText("日价格"));
        tabLayout.addTab(tabLayout.newTab().setText("周价格"));
        tabLayout.addTab(tabLayout.newTab().setText("月价格"));
    }

    private void setShowView(){
        tvPrice.setText(model.getCurrentMarketPrice());
        tvName.setText(model.getVarietiesName());
        tvTime.setText(model.getTime());
        // The placeholder "待报价" becomes "-" for each bound. For example, bottom "12.5" and top
        // "待报价" display as "12.5--".
        String topPrice=model.getTopPrice(),bottomPrice=model.getBottomPrice();
        if(!StringUtils.isBlank(topPrice) && "待报价".equals(topPrice)){
            topPrice="-";
        }
        if(!StringUtils.isBlank(bottomPrice) &&  "待报价".equals(bottomPrice)){
            bottomPrice="-";
        }
        tvPriceSection.setText(bottomPrice + "-" + topPrice);
        tvPriceWeek.setText(model.getAveragePriceOfWeek());
        tvPriceMonth.setText(model.getAveragePriceOfMonth());

        // Range and rate show "-" when they are blank or the placeholder. The section above swaps
        // only the placeholder.
        if(StringUtils.isBlank(model.getPriceRange()) || "待报价".equals(model.getPriceRange())) {
            tvPriceRange.setText("-");
        } else {
            tvPriceRange.setText(model.getPriceRange());
        }
        if(StringUtils.isBlank(model.getRateOfPriceRange()) || "待报价".equals(model.getRateOfPriceRange())){
            tvPriceRate.setText("-");
        } else {
            tvPriceRate.setText(model.getRateOfPriceRange());
        }
        // When the model gives no title, a fixed source label is used.
        if (TextUtils.isEmpty(model.getPriceDetailTitle())){
            tvPriceSource.setText("示例数据某市场/企业报价");
        }else{
            tvPriceSource.setText(model.getPriceDetailTitle());
        }

        // The more row, which opens a store page, appears only when the model asks for the guide.
        if (model.getShowGuide()){
             llMore.setVisibility(View.VISIBLE);
        }else {
            llMore.setVisibility(View.GONE);
        }

        setPriceAndRateColor(tvPrice,tvPriceRange,tvPriceRate,model);
    }

    public void setViewData(PricePopupModel bean){
        // Kept in the field, so setShowView and the colour logic read the same bean.
        model=bean;
        setShowView();
    }

    public void setChartData(ProductDetailedKLineModel chart){
        this.chartModel=chart;
        changeChart();
    }

    /**
     * A new LineChartManager is built on each call and draws with the current mTimeType, so the
     * chart follows the tab chosen last. The overlay is hidden once drawing is done.
     */
    public void changeChart() {
        mLineChartManager=new LineChartManager(mContext,lcPrice);
        mLineChartManager.showCombinedChart(chartModel.getList(), "0", mTimeType);
        stopLoadAnimation();
    }

    private void viewOnClick() {
        llMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // startActivity throws when no app handles ACTION_VIEW. The catch turns that into
                // a toast instead of a crash.
                try {
                    Intent intent = new Intent();
                    Uri uri;
                    uri = Uri.parse("https://sj.qq.com/appdetail/com.taldelia.shihuatong");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToastShort(mContext, "无法打开浏览器！");
                }
            }
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // With no listener, a tab change does nothing at all. Otherwise the overlay shows
                // and the period is set; for example, the third tab (position 2) gives type 3,
                // which is sent to the host.
                if (listener!=null){
                    isShowLoading = true;
                    startLoadAnimation();
                    mTimeType=tab.getPosition()+1;
                    listener.changeTab(mTimeType);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setPriceAndRateColor(FontTextView tvPrice,FontTextView tvPriceRange,FontTextView tvPriceRate,PricePopupModel priceBean) {
        // The text is checked for "-" before "+": "-0.50" gets the fall colour, "+0.30" the rise
        // colour, and "0.00", blank or the placeholder get the flat colour. The current price
        // takes the same colour as the range.
        if(!StringUtils.isBlank(priceBean.getPriceRange()) && priceBean.getPriceRange().contains("-")){
            tvPrice.setTextColor(ContextCompat.getColor(mContext,R.color.fall_color));
            tvPriceRange.setTextColor(ContextCompat.getColor(mContext,R.color.fall_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext,R.color.fall_color));
        } else if(!StringUtils.isBlank(priceBean.getPriceRange()) && priceBean.getPriceRange().contains("+")){
            tvPrice.setTextColor(ContextCompat.getColor(mContext,R.color.rise_color));
            tvPriceRange.setTextColor(ContextCompat.getColor(mContext,R.color.rise_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext,R.color.rise_color));
        } else {
            tvPrice.setTextColor(ContextCompat.getColor(mContext,R.color.flat_color));
            tvPriceRange.setTextColor(ContextCompat.getColor(mContext,R.color.flat_color));
            tvPriceRate.setTextColor(ContextCompat.getColor(mContext,R.color.flat_color));
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Shows the overlay only if isShowLoading was set before showing.
        startLoadAnimation();
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        stopLoadAnimation();
    }

    private void startLoadAnimation() {
        // The background must be an AnimationDrawable or the cast throws. It is read before the
        // flag check, so the drawable is remembered even when nothing starts.
        mImagAnimationDrawable = (AnimationDrawable) imageAnimation.getBackground();
        if (!isShowLoading) {
            return;
        }
        // Clearing the flag means a repeated call without a new request does not show the overlay
        // again.
        isShowLoading = false;
        llLoading.setVisibility(View.VISIBLE);
        if (mImagAnimationDrawable != null) {
            mImagAnimationDrawable.start();
        }
    }

    private void stopLoadAnimation() {
        // Both overlays are hidden here, but only llLoading is shown again by startLoadAnimation.
        // Dropping the drawable makes the next start read it afresh.
        isShowLoading = false;
        llBgLoading.setVisibility(View.GONE);
        llLoading.setVisibility(View.GONE);
        if (mImagAnimationDrawable != null) {
            mImagAnimationDrawable.stop();
            mImagAnimationDrawable = null;
        }
    }

    public interface OnTabListener{
        /**
         * Receives the new period, 1 to 3; the host answers by calling setChartData.
         */
        void changeTab(int newType);
    }
}
