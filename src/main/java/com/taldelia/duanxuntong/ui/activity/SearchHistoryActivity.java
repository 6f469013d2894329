/*
 * Shows the current user's stored product search history as grouped rows and lets the user wipe
 * all of it. At setup, initViewsAndEvents reads a map from ProductSearchHistoryUtils keyed by
 * group title, turns each entry into a SearchHistoryBean and hands the list to the adapter. The
 * clear button in the title bar is shown only when that list is non-empty. Clearing goes through a
 * confirmation dialog and then reports RESULT_OK to the caller, which ServiceUseCourseActivity
 * uses to refresh its count.
 */
package com.taldelia.duanxuntong.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.taldelia.baselib.device.ScreenUtils;
import com.taldelia.duanxuntong.R;
import com.taldelia.duanxuntong.base.ui.activity.BaseMvpActivity;
import com.taldelia.duanxuntong.model.SearchHistoryBean;
import com.taldelia.duanxuntong.ui.adapter.SearchHistoryAdapter;
import com.taldelia.duanxuntong.utils.DiaLogUtils;
import com.taldelia.duanxuntong.utils.ProductSearchHistoryUtils;
import com.taldelia.duanxuntong.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryActivity extends BaseMvpActivity {


    @BindView(R.id.rl_back)
    View rlBack;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;
    @BindView(R.id.iv_fun1)
    ImageView ivFun1;
    @BindView(R.id.rl_fun1)
    View rlFun1;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;

    /**
     * Created in initViewsAndEvents; the clear callback later resets its data, so both work on
     * this single instance.
     */
    private SearchHistoryAdapter adapter;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_search_history;
    }

    @Override
    protected void initViewsAndEvents() {
        tvTitle.setText("搜索历史");
        ivFun1.setImageResource(R.drawable.icon_clear_history);
        // The cast assumes the icon's parent is a RelativeLayout. The params are edited in place
        // to a 15dp square, so requestLayout is needed for the new size to be measured.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) ivFun1.getLayoutParams();
        layoutParams.width = ScreenUtils.dp2px(15);
        layoutParams.height = ScreenUtils.dp2px(15);
        ivFun1.requestLayout();
        adapter=new SearchHistoryAdapter();
        rvContent.setLayoutManager(new LinearLayoutManager(mContext));
        rvContent.setAdapter(adapter);
        // Gives the list a placeholder for the case where the history holds no groups.
        adapter.setEmptyView(Tools.getEmptyView(mContext));

        HashMap<String, ArrayList<String>> historys = ProductSearchHistoryUtils.getHistory(getUserId_2());
        List<SearchHistoryBean> list=new ArrayList<>();
        // Groups appear in HashMap key order, which is neither sorted nor insertion order. Each
        // key's list is attached as it is, so a map with two titles yields two beans.
        for(String key:historys.keySet()){
            SearchHistoryBean bean=new SearchHistoryBean();
            bean.setTitle(key);
            bean.setList(historys.get(key));
            list.add(bean);
        }
        adapter.setNewData(list);
        // Hides the clear button when there is nothing to clear, so the dialog can only be reached
        // when at least one group exists.
        rlFun1.setVisibility(list.size()>0?View.VISIBLE:View.GONE);
    }

    @Override
    public void requestData(int type) {

    }

    @OnClick({R.id.rl_back, R.id.rl_fun1})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_fun1:
               DiaLogUtils.showDialog(
                       mContext,
                       "确定清除全部搜索历史？",
                       "清除后所有订阅产品下的搜索历史将被清空并不可恢复"
                       , getResources().getString(R.string.sure)
                       , getResources().getString(R.string.cancel)
                       , new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                              //清除历史
                               ProductSearchHistoryUtils.clearAllHistoryByUserId(getUserId_2());
                               // Runs after storage is cleared, so hiding the button and emptying
                               // the adapter keep the screen in step with the now-empty store.
                               rlFun1.setVisibility(View.GONE);
                               adapter.setNewData(null);
                               // RESULT_OK is set only on this path, so the caller recounts only
                               // when history was actually cleared. Leaving by the back button
                               // keeps Android's default cancelled result.
                               setResult(RESULT_OK);
                           }
                       }, new MaterialDialog.SingleButtonCallback() {
                           @Override
                           public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                               //不做
                           }
                       });
                break;

        }

    }



}
