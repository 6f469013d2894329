/*
 * Shows the signed-in user's profile: phone or name, membership icon, company, two counts, and a
 * two-tab pager of followed products and interest units. initViewsAndEvents styles the system bars
 * and calls requestData(USER_DETAIL), which asks UserPresenter for the user detail. The header and
 * pager stay empty until the IUserView callback getUserInfo fills them and attaches the pager
 * adapter. Clicking a tab label swaps the two label backgrounds and moves the pager to the
 * matching page.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.taldelia.baselib.mvp.CreatePresenter;
import com.taldelia.baselib.mvp.PresenterVariable;
import com.taldelia.baselib.net.model.BaseModel;
import com.taldelia.baselib.utils.SpHelpUtils;
import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.ProductListBean;
import com.taldelia.duanxuntong.model.UserInfoModel;
import com.taldelia.duanxuntong.model.VersionModel;
import com.taldelia.duanxuntong.presenter.IUserView;
import com.taldelia.duanxuntong.presenter.UserPresenter;
import com.taldelia.duanxuntong.ui.fragment.ConcernProductFragment;
import com.taldelia.duanxuntong.ui.fragment.InterestInfoFragment;
import com.taldelia.duanxuntong.ui.view.FixedViewPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 个人中心
 */
@CreatePresenter(presenter = UserPresenter.class)
public class PersonalCenterActivity extends BaseMvpActivity implements IUserView {

    /**
     * Request type given to requestData; it is the only type that method handles.
     */
    private static final int USER_DETAIL = 0x00;
    @PresenterVariable
    UserPresenter mPresenter;

    @BindView(R.id.fl_loading) FrameLayout flLoading;
    @BindView(R.id.tv_phone) TextView tvPhone;
    @BindView(R.id.iv_member) ImageView ivMember;
    @BindView(R.id.tv_company) TextView tvCompany;
    @BindView(R.id.tv_product_num) TextView tvProductNum;
    @BindView(R.id.tv_info_category_num) TextView tvInfoCategoryNum;

    @BindView(R.id.tv_concern_product) TextView tvConcernProduct;
    @BindView(R.id.tv_interest_info) TextView tvInterestInfo;
    @BindView(R.id.vp) FixedViewPage vp;
    /**
     * tab title
     */
    private List<String> titleList = Arrays.asList("关注产品", "感兴趣的信息");


    @Override
    protected void initViewsAndEvents() {
        // Makes the status bar transparent with dark icons and the navigation bar white, without
        // ImmersionBar fitting the content to the system windows.
        ImmersionBar.with(this).transparentBar()
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .fullScreen(false)
                .navigationBarColor(android.R.color.white)
                .init();
        requestData(USER_DETAIL);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_personal_center;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    /**
     * Hands flLoading to the base activity as the view to use for loading state.
     */
    @Override
    protected View getLoadingTargetView() {
        return flLoading;
    }

    @Override
    public void requestData(int type) {
        // Any type other than USER_DETAIL does nothing.
        switch (type){
            case USER_DETAIL:
                mPresenter.getUserDetail();
                break;
        }
    }

    @Override
    public void getUserInfo(UserInfoModel userInfoModel) {
        // Prefers the stored mobile number, masking indexes 3 to 6, e.g. "13812345678" becomes
        // "138****5678"; it needs at least three characters, and with fewer than seven the whole
        // tail after index 3 becomes "****". Falls back to the user's name when no number is
        // stored.
        String phone = SpHelpUtils.getString("SP_MOBILE");
        if(!StringUtils.isBlank(phone)){
            tvPhone.setText(new StringBuffer(phone).replace(3,7,"****"));
        }else {
            tvPhone.setText(userInfoModel.getName());
        }

        // Types 0, 1 and 2 pick the ordinary, trial and full member icons; any other value leaves
        // ivMember unchanged.
        switch (userInfoModel.getType()) {
            case 0: //普通会员
                ivMember.setImageResource(R.drawable.icon_ordinary_member);
                break;
            case 1: //试用会员
                ivMember.setImageResource(R.drawable.icon_trial_member);
                break;
            case 2: //正式会员
                ivMember.setImageResource(R.drawable.icon_full_member);
                break;
        }

        tvCompany.setText(userInfoModel.getCompany());
        tvProductNum.setText(userInfoModel.getProductNum()+"");
        tvInfoCategoryNum.setText(userInfoModel.getInfoUnitNum()+"");

        // The adapter is created only here, so the pager has no pages before user info arrives;
        // the product list feeds page 0 and the unit list page 1.
        vp.setAdapter(new PagerAdapter(getSupportFragmentManager(), titleList, userInfoModel.getProductList(),userInfoModel.getUnitList()));
    }

    /**
     * Required by IUserView; this screen does nothing with these results.
     */
    @Override
    public void reverseConfig(BaseModel baseModel) {

    }

    @Override
    public void update(VersionModel versionModel) {

    }

    @Override
    public void logout(BaseModel baseModel) {

    }

    @OnClick({R.id.rl_back, R.id.tv_concern_product, R.id.tv_interest_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_concern_product:
                // The chosen tab gets the solid background and the other the translucent one.
                tvConcernProduct.setBackgroundResource(R.drawable.bg_box_brand_color_3dp);
                tvInterestInfo.setBackgroundResource(R.drawable.bg_box_brand_color_translucent_3dp);
                // Moves the pager only once it holds more than one child view, so a click before
                // the adapter is set only changes the label backgrounds.
                if (vp.getChildCount() > 1) {
                    vp.setCurrentItem(0);
                }
                break;
            case R.id.tv_interest_info:
                tvConcernProduct.setBackgroundResource(R.drawable.bg_box_brand_color_translucent_3dp);
                tvInterestInfo.setBackgroundResource(R.drawable.bg_box_brand_color_3dp);
                if (vp.getChildCount() > 1) {
                    vp.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds each tab's fragment on demand from the lists captured at construction; the page count
     * follows titleList.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private ArrayList<ProductListBean> list;
        private ArrayList<ProductListBean> unitList;
        private final List<String> titleList;

        public PagerAdapter(FragmentManager fm, final List<String> titleList, ArrayList<ProductListBean> list,ArrayList<ProductListBean> unitList) {
            super(fm);
            this.titleList = titleList;
            this.list = list;
            this.unitList = unitList;
        }

        @Override
        public Fragment getItem(int i) {
            // Page 0 is ConcernProductFragment with the product list, page 1 is
            // InterestInfoFragment with the unit list; since getCount returns titleList's size of
            // two, no other index is requested.
            switch (i) {
                case 0://关注产品
                    return ConcernProductFragment.newInstance(list);
                case 1://兴趣信息
                    return InterestInfoFragment.newInstance(unitList);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Two, one per title in titleList.
            return titleList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
