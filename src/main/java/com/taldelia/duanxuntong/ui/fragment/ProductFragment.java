/*
 * Shows a two-pane product catalogue: a list of top-level categories on the left and a
 * three-column grid of section headers and products on the right for the selected category. A lazy
 * load or a pull-down asks ProductPresenter for the tree when the user is logged in. The presenter
 * answers through getProducts, which rebuilds the category list with combinationSectionData and
 * picks the selected tab with renderLeftAndRightData. Left taps, pull-up and pull-down move
 * currentTab and lastSelectId through updateLinkData, and refreshRightData refills the right grid.
 * EventBus events either mark the tree for a refetch on the next resume or visible call, or redraw
 * the root view for the gray theme.
 */
package com.taldelia.duanxuntong.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.fragment.BaseMvpFragment;
import com.taldelia.duanxuntong.cache.UserCache;
import com.taldelia.duanxuntong.model.EBRefreshProductTree;
import com.taldelia.duanxuntong.model.EBThemeChanged;
import com.taldelia.duanxuntong.model.ProductCategoryModel;
import com.taldelia.duanxuntong.model.ProductModel;
import com.taldelia.duanxuntong.model.ProductSearchModel;
import com.taldelia.duanxuntong.presenter.IProductView;
import com.taldelia.duanxuntong.presenter.ProductPresenter;
import com.taldelia.duanxuntong.ui.activity.ProductIntroductionActivity;
import com.taldelia.duanxuntong.ui.activity.ProductSearchActivity;
import com.taldelia.duanxuntong.ui.adapter.ProductOneLevelAdapter;
import com.taldelia.duanxuntong.ui.adapter.ProductRightAdapter;
import com.taldelia.duanxuntong.ui.view.DIYHeader;
import com.taldelia.duanxuntong.ui.view.WrapContentGridLayoutManager;
import com.taldelia.duanxuntong.ui.view.WrapContentLinearLayoutManager;
import com.taldelia.duanxuntong.utils.Tools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.header.FalsifyHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@CreatePresenter(presenter = {ProductPresenter.class})
public class ProductFragment extends BaseMvpFragment implements IProductView, BaseQuickAdapter.OnItemClickListener,OnRefreshLoadMoreListener {

    @BindView(R.id.csl_root)
    ConstraintLayout cslRoot;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    @BindView(R.id.rv_product_level_one)
    RecyclerView rvProductLevelOne;
    @BindView(R.id.rv_product_level_two)
    RecyclerView rvProductLevelTwo;
    @BindView(R.id.srl_level_two)
    SmartRefreshLayout srlLevelTwo;
    @BindView(R.id.loading_view)
    LinearLayout loadingView;

    // Wraps productCategoryModels; both adapters send their taps to this fragment's onItemClick,
    // which tells them apart by adapter type.
    private ProductOneLevelAdapter productLeftAdapter;
    private ProductRightAdapter productRightAdapter;

    // Left-column categories; an index here equals a left adapter position and is what currentTab
    // points at. getProducts clears and rebuilds it on each response.
    private List<ProductCategoryModel> productCategoryModels = new ArrayList<ProductCategoryModel>();
    // Flattened header and item rows of the selected category. The right adapter is given this
    // same list, so refreshRightData edits it in place and notifies.
    private List<ProductCategoryModel.SectionProduct> products = new ArrayList<ProductCategoryModel.SectionProduct>();
  
    public static final String PRODUCT_MODEL = "product_model";
    // Only request type requestData handles; any other value is ignored.
    private static final int GET_PRODUCT = 0;
    // Name of the synthetic subscribed-products category; onRefresh recognises that tab by this
    // name.
    private static final String MY_PRODUCTS_TAB_NAME = "我的产品";

    // Index into productCategoryModels of the tab shown on the right; refreshRightData reads it to
    // name the footer, so callers set it before refilling.
    private int currentTab = 0;
    // Channel id of the last chosen category, with -1 meaning no choice. The subscribed-products
    // category also has channel id -1, so choosing it makes the next load use the default
    // selection.
    private Long lastSelectId = -1L;
    private View rightFootView;
    private int productsPosition;
    // While true, refreshRightData hands products to the adapter with setNewData; after that a
    // notify is enough because the adapter already holds the list.
    private boolean isFirstRefresh = true;
    // True when the last response had subscribed products; then that category, not the first
    // regular one, is selected by default.
    private boolean hasOrder = false;
    private boolean hasLoadData = false;
    // Dirty flag set by refreshTree and consumed by onVisible or onResume, whichever runs first,
    // so one event causes one refetch.
    private boolean isRefreshData = false;
    private String currentProductName,nextProductName;
    // requestData calls this presenter with no null check, so it has to be set before the first
    // lazy load or refresh.
    @PresenterVariable
    private ProductPresenter productPresenter;

    /**
     * 初始化带参数的Fragment
     */
    public static ProductFragment newInstance() {
        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        ProductFragment productFragment = new ProductFragment();
        productFragment.setArguments(args);
        return productFragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_product;
    }

    @Override
    protected View getLoadingTargetView() {
        return loadingView;
    }

    @Override
    protected void initViewsAndEvents() {
        // Runs before any data arrives; the adapters wrap the still-empty shared lists, so later
        // callbacks only change those lists and notify.
        initSmartRefreshLayout();
        initAdapter();
    }

    private void initAdapter() {
        productLeftAdapter = new ProductOneLevelAdapter(mContext, productCategoryModels);
        productRightAdapter = new ProductRightAdapter(mContext, products);
        rvProductLevelOne.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        rvProductLevelTwo.setLayoutManager(new WrapContentGridLayoutManager(mContext, 3));
        // Inflated once against the grid for layout params but not attached; refreshRightData
        // re-adds it as footer and sets the next category's name.
        rightFootView = getLayoutInflater().inflate(R.layout.product_right_footview, rvProductLevelTwo, false);
        rvProductLevelOne.setAdapter(productLeftAdapter);
        rvProductLevelTwo.setAdapter(productRightAdapter);
    }


    // Pull-down starts off and is turned on by renderLeftAndRightData once categories exist.
    // Pull-up is manual and steps to the next category in onLoadMore, not to another page of data.
    private void initSmartRefreshLayout() {
        srlLevelTwo.setEnableRefresh(false);//关闭刷新功能
        srlLevelTwo.setEnableLoadMore(true);//开启加载功能
        srlLevelTwo.setEnableAutoLoadMore(false);//关闭自动加载功能
        srlLevelTwo.setDisableContentWhenLoading(true);//加载的时候是否禁止List交互
        srlLevelTwo.setDisableContentWhenRefresh(true);
        srlLevelTwo.setDragRate(0.8F);
        srlLevelTwo.setOnRefreshLoadMoreListener(this);
        srlLevelTwo.setRefreshHeader(new FalsifyHeader(mContext));
        srlLevelTwo.setRefreshFooter(new FalsifyFooter(mContext));
    }



    @Override
    protected void lazyLoadData() {
        super.lazyLoadData();
        // Without login nothing is requested and only the subscribed-products flag is reset.
        if (checkLogin()) {
            requestData(GET_PRODUCT);
        } else {
            hasOrder = false;
        }
    }

    @Override
    public void getProducts(ProductModel model) {
        // Clearing and notifying before the rebuild keeps the left adapter from showing stale
        // positions when the model is null.
        hasLoadData = true;
        productCategoryModels.clear();
        productLeftAdapter.notifyDataSetChanged();
        productRightAdapter.notifyDataSetChanged();
        if (model != null) {
            combinationSectionData(model);
            renderLeftAndRightData();
        }
    }

    @Override
    public void searchProducts(List<ProductSearchModel> searchModel){

    }

    private void renderLeftAndRightData() {
        if (productCategoryModels != null && productCategoryModels.size() > 0) {
            // With no earlier choice, show the first category, which combinationSectionData
            // already marked as selected. Otherwise restore the category with a matching channel
            // id. If none matches, currentTab falls back to 0 and the right list is not
            // refreshed.
            currentTab = 0;
            if (lastSelectId == -1L) {
                refreshRightData(productCategoryModels.get(0));
            } else {
                for (int i = 0; i < productCategoryModels.size(); i++) {
                    ProductCategoryModel productCategoryModel = productCategoryModels.get(i);
                    if (lastSelectId == productCategoryModel.getChannelId()) {
                        currentTab = i;
                        productCategoryModel.setSelect(true);
                        rvProductLevelOne.scrollToPosition(currentTab);
                        refreshRightData(productCategoryModel);
                    } else {
                        productCategoryModel.setSelect(false);
                    }
                }
            }

            // Pull-down works on every tab: the first tab gets the DIYHeader, the others a
            // FalsifyHeader, because there onRefresh only steps back to the previous category.
            if (currentTab == 0) {
                srlLevelTwo.setEnableRefresh(true);//开启刷新功能
                srlLevelTwo.setRefreshHeader(new DIYHeader(mContext));
            } else {
                srlLevelTwo.setEnableRefresh(true);//开启刷新功能
                srlLevelTwo.setRefreshHeader(new FalsifyHeader(mContext));
            }

            // The click listeners are set again on every render; the left adapter receives the
            // same list instance it already wraps.
            productLeftAdapter.setNewData(productCategoryModels);
            productLeftAdapter.setOnItemClickListener(this);
            productRightAdapter.setOnItemClickListener(this);
        }
    }

    // Builds the category list. Subscribed products become one category of plain rows with no
    // headers. Each top-level product becomes a category whose rows are, for each second-level
    // child, a header followed by that child's third-level items. For example, children with 3 and
    // 0 items give header, 3 items, header: 5 rows. The selected flags it sets are what
    // renderLeftAndRightData relies on.
    private void combinationSectionData(ProductModel model) {
        if (!Tools.isEmptyList(model.getMyProducts())) {
            hasOrder = true;
            //我的产品添加到第一个
            ProductCategoryModel categoryModel = new ProductCategoryModel();
            // Shares -1 with the no-choice value of lastSelectId, so this tab is selected whenever
            // no other choice is remembered.
            categoryModel.setChannelId(-1L);
            categoryModel.setName(MY_PRODUCTS_TAB_NAME);
            List<ProductCategoryModel.SectionProduct> sections = new ArrayList<>();
            for (int i = 0; i < model.getMyProducts().size(); i++) {
                ProductModel.ProductsBean subscribedProductModel = model.getMyProducts().get(i);
                ProductCategoryModel.SectionProduct sectionBodyProduct = new ProductCategoryModel.SectionProduct(subscribedProductModel);
                sectionBodyProduct.setMyProducts(true);
                sections.add(sectionBodyProduct);
            }

            // Selected only when no category was chosen before; a remembered channel id moves the
            // selection to the matching regular category below.
            if (lastSelectId == -1L ) {
                categoryModel.setSelect(true);
            } else {
                categoryModel.setSelect(false);
            }
            categoryModel.setSectionProducts(sections);
            productCategoryModels.add(categoryModel);
        } else {
            hasOrder = false;
        }

        //组装全部数据
        if (!Tools.isEmptyList(model.getProducts())) {
            for (int i = 0; i < model.getProducts().size(); i++) {
                //第一层级
                ProductModel.ProductsBean firstLevelProduct = model.getProducts().get(i);
                ProductCategoryModel categoryModel = new ProductCategoryModel();
                categoryModel.setChannelId(firstLevelProduct.getChannelId());
                categoryModel.setName(firstLevelProduct.getName());
                List<ProductCategoryModel.SectionProduct> sections = new ArrayList<>();
                List<ProductModel.ProductsBean> secondLevelProducts = firstLevelProduct.getSubProducts();
                if ((secondLevelProducts != null && secondLevelProducts.size() > 0)) {
                    for (int j = 0; j < secondLevelProducts.size(); j++) {
                        //第二层级
                        ProductModel.ProductsBean secondLevelProduct = secondLevelProducts.get(j);
                        // The header row also carries the second-level bean in t, so tapping a
                        // header in onItemClick opens its channel just like an item row.
                        ProductCategoryModel.SectionProduct sectionHeadProduct = new ProductCategoryModel.SectionProduct(true, secondLevelProduct.getName());
                        sectionHeadProduct.t = secondLevelProduct;
                        sections.add(sectionHeadProduct);
                        List<ProductModel.ProductsBean> thirdLevelProducts = secondLevelProduct.getSubProducts();
                        if ((thirdLevelProducts != null && thirdLevelProducts.size() > 0)) {
                            //第三层级
                            for (int k = 0; k < thirdLevelProducts.size(); k++) {
                                ProductModel.ProductsBean thirdLevelProduct = thirdLevelProducts.get(k);
                                ProductCategoryModel.SectionProduct sectionBodyProduct = new ProductCategoryModel.SectionProduct(thirdLevelProduct);
                                sections.add(sectionBodyProduct);
                            }
                        }
                    }
                }
                categoryModel.setSectionProducts(sections);
                //处理哪一个被选中
                if (lastSelectId == -1L) {//默认情况将第一个设置为选中状态
                    // Default case: with subscribed products present every regular category stays
                    // unselected; otherwise only index 0 is selected.
                    if (hasOrder) {
                        categoryModel.setSelect(false);//有我的产品时由我的产品选中
                    } else {
                        categoryModel.setSelect(i == 0);//没有我的产品时只选中第一个
                    }
                } else {
                    if (lastSelectId == firstLevelProduct.getChannelId()) {
                        categoryModel.setSelect(true);
                    } else {
                        categoryModel.setSelect(false);
                    }
                }
                productCategoryModels.add(categoryModel);
            }
        }
    }

    /**
     * 刷新右侧部分数据
     */
    private void refreshRightData(ProductCategoryModel productCategoryModel) {
        // Header and footer are removed first so the reused footer is never added twice. Rows are
        // cleared and notified before refilling, so the adapter never sees the old size with new
        // contents.
        productRightAdapter.removeAllFooterView();
        productRightAdapter.removeAllHeaderView();
        if (products.size() > 0) {
            products.clear();
            productRightAdapter.notifyDataSetChanged();
        }
        if (productCategoryModel != null) {
            List<ProductCategoryModel.SectionProduct> sectionProducts = productCategoryModel.getSectionProducts();
            if (sectionProducts != null && sectionProducts.size() > 0) {
                products.addAll(sectionProducts);
                if (currentTab < productCategoryModels.size()) {
                    currentProductName = productCategoryModels.get(currentTab).getName();
                    if(currentProductName.equals(MY_PRODUCTS_TAB_NAME)){}
                }
                // The footer appears only when a next category exists. With 4 categories,
                // currentTab 1 shows the name at index 2, while currentTab 3 shows no footer.
                if (currentTab < productCategoryModels.size() - 1) {
                    nextProductName = productCategoryModels.get(currentTab + 1).getName();// 添加footer
                    productRightAdapter.addFooterView(rightFootView);
                    TextView tvProductName = rightFootView.findViewById(R.id.tv_product_name);
                    tvProductName.setText(nextProductName);
                }
                if (isFirstRefresh) {
                    productRightAdapter.setNewData(products);
                } else {
                    productRightAdapter.notifyDataSetChanged();
                }
                isFirstRefresh = false;
                // Each category change starts the grid at its first row.
                rvProductLevelTwo.scrollToPosition(0);
            } else {
                // After setNewData(null) the adapter no longer holds products, so isFirstRefresh
                // is reset and the next fill hands the list back with setNewData.
                productRightAdapter.setNewData(null);
                productRightAdapter.setEmptyView(Tools.getEmptyView(mActivity));
                isFirstRefresh = true;
            }
        } else {
            productRightAdapter.setNewData(null);
            productRightAdapter.setEmptyView(Tools.getEmptyView(mActivity));
            isFirstRefresh = true;
        }
    }

    @Override
    public void requestData(int type) {
        switch (type) {
            case GET_PRODUCT:
                productPresenter.getProducts();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // currentTab is set before updateLinkData because refreshRightData uses it to choose the
        // footer. Pull-up is disabled on the last tab since no category follows.
        if (adapter instanceof ProductOneLevelAdapter) {
            currentTab = position;
            updateLinkData(position);
            if (currentTab == 0) {
                srlLevelTwo.setEnableRefresh(true);//开启刷新功能
                srlLevelTwo.setRefreshHeader(new DIYHeader(mContext));
            } else {
                srlLevelTwo.setEnableRefresh(true);//开启刷新功能
                srlLevelTwo.setRefreshHeader(new FalsifyHeader(mContext));
            }
            if (currentTab == productCategoryModels.size() - 1) {
                srlLevelTwo.setEnableLoadMore(false);
            } else {
                srlLevelTwo.setEnableLoadMore(true);
            }
        } else if (adapter instanceof ProductRightAdapter) {
            // Opening a product needs login; the row's bean, whether header or item, supplies the
            // channel id under the key "channelId".
            if (checkAndLogin()) {
                productsPosition = position;
                ProductCategoryModel.SectionProduct sectionProduct = products.get(position);
                ProductModel.ProductsBean productBean = sectionProduct.t;
                Bundle bundle = new Bundle();
                bundle.putLong("channelId", productBean.getChannelId());
                readyGo(ProductIntroductionActivity.class, bundle);
            }
        }
    }

    /**
     * 点击左侧 ，刷新右侧
     */
    private void updateLinkData(int position) {
        // Marks only the tapped position as selected and remembers its channel id, so the next
        // reload restores this tab. An out-of-range position leaves nothing selected and the right
        // side unchanged.
        for (int i = 0; i < productCategoryModels.size(); i++) {
            ProductCategoryModel productCategoryModel = productCategoryModels.get(i);
            if (i == position) {
                rvProductLevelOne.scrollToPosition(position);
                productCategoryModel.setSelect(true);
                lastSelectId = productCategoryModel.getChannelId();
            } else {
                productCategoryModel.setSelect(false);
            }
        }
        productLeftAdapter.notifyDataSetChanged();
        if (productCategoryModels.size() > position) {
            refreshRightData(productCategoryModels.get(position));
        }
    }


    @OnClick({R.id.ll_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                // Search also needs login first.
                if (checkAndLogin()) {
                    readyGo(ProductSearchActivity.class);
                }
                break;
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Any tab reached by pull-up has index 1 or more, so the first tab's DIYHeader is swapped
        // out here.
        if (!(srlLevelTwo.getRefreshHeader() instanceof FalsifyHeader)) {
            srlLevelTwo.setRefreshHeader(new FalsifyHeader(mContext));
        }
        if (currentTab < productCategoryModels.size() - 1) {
            currentTab++;
            srlLevelTwo.setEnableRefresh(true);//开启刷新功能
            updateLinkData(currentTab);
        }else{
            srlLevelTwo.finishLoadMore();
        }

        if (currentTab == productCategoryModels.size() - 1) {
            srlLevelTwo.setEnableLoadMore(false);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (productCategoryModels.size() > 0) {
            if (MY_PRODUCTS_TAB_NAME.equals(productCategoryModels.get(currentTab).getName())) {//是否是我的产品
                lastSelectId = -1L;
                if (checkLogin()) {
                    requestData(GET_PRODUCT);
                } else {
                    hasOrder = false;
                }
            } else {
                if (currentTab > 0) {
                    currentTab--;
                    srlLevelTwo.setEnableLoadMore(true);
                    updateLinkData(currentTab);
                } else {
                    srlLevelTwo.finishRefresh();
                }
                if (currentTab == 0) {
                    srlLevelTwo.setEnableRefresh(true);//开启刷新功能
                    srlLevelTwo.setRefreshHeader(new DIYHeader(mContext));
                }
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Covers the case where the fragment becomes visible again without being resumed, for
        // example when switching tabs in a pager.
        if (isRefreshData) {
            requestData(GET_PRODUCT);
            isRefreshData = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshData) {
            requestData(GET_PRODUCT);
            isRefreshData = false;
        }
    }

    /**
     * 结束下拉刷新
     */
    @Override
    public void stopRefresh() {
        // srlLevelTwo is nulled by the binding's unbind, so the check covers calls that arrive
        // after the view is gone.
        super.stopRefresh();
        if (srlLevelTwo != null) {
            srlLevelTwo.finishRefresh();
        }
    }

    /**
     * 蓝灰主题切换 Invalidate
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invalidate(EBThemeChanged data) {
        // Redraws only when the event is the gray-theme change and the cached user setting is
        // gray.
        if (data.flag.equals("GrayTheme") && UserCache.getInstance().isGray()) {
            cslRoot.invalidate();
        }
    }

    /**
     * 标记需要刷新产品树
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTree(EBRefreshProductTree productTree) {
        // Only marks the tree as stale; the fetch waits for onVisible or onResume, so no request
        // is made while hidden.
        isRefreshData = true;
    }

    @Override
    public void onStart() {
        // The check avoids EventBus's error on a second registration, since onStart can run many
        // times. Registration lasts until onDestroyView, so events sent while the fragment is
        // stopped still set the flag.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
