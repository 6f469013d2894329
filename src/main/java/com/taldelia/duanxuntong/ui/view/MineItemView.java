/*
 * Builds a settings-style row by inflating layout_mine_item into itself, filling an icon, main
 * text, right-hand text and an arrow from XML attributes. After construction, setContent and
 * setRightContent change the two texts.
 */
package com.taldelia.duanxuntong.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelia.baselib.utils.StringUtils;
import com.taldelia.duanxuntong.R;

public class MineItemView extends RelativeLayout {

    private RelativeLayout rlRoot;
    private ImageView ivIcon;
    private TextView tvContent;
    private TextView tvRight;
    private ImageView ivArrow;
    private Context context;
    private int iconRes;
    private String content;
    private String rightContent;
    private boolean showRightArrow;

    public MineItemView(Context context) {
        this(context, null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The attributes are read inside try/finally so the TypedArray is recycled even if a read
        // throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MineItemView, 0, 0);
        try {
            // The arrow is shown when its attribute is absent.
            iconRes = typedArray.getResourceId(R.styleable.MineItemView_iconRes, 0);
            content = typedArray.getString(R.styleable.MineItemView_contentText);
            rightContent = typedArray.getString(R.styleable.MineItemView_rightContent);
            showRightArrow = typedArray.getBoolean(R.styleable.MineItemView_showRightArrow, true);
        } finally {
            typedArray.recycle();
        }

        // Inflation attaches the layout as this view's children, so the findViewById lookups below
        // only work after it.
        inflate(getContext(), R.layout.layout_mine_item, this);
        rlRoot = findViewById(R.id.rl_root);
        ivIcon = findViewById(R.id.iv_icon);
        tvContent = findViewById(R.id.tv_content);
        tvRight = findViewById(R.id.tv_right);
        ivArrow = findViewById(R.id.iv_arrow);
        // A resource id of 0 means no icon attribute, and GONE removes the icon from the layout
        // instead of leaving an empty gap.
        if (iconRes != 0) {
            ivIcon.setVisibility(View.VISIBLE);
            ivIcon.setImageResource(iconRes);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        // Blank attribute texts leave whatever text the inflated layout already holds.
        if (!StringUtils.isBlank(content)) {
            tvContent.setText(content);
        }
        if (!StringUtils.isBlank(rightContent)) {
            tvRight.setText(rightContent);
        }
        ivArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
    }

    /**
     * Unlike the constructor, this setter does not skip blank values, so an empty string clears
     * the text.
     */
    public void setContent(String txt){

        tvContent.setText(txt);
    }


    public void setRightContent(String txt){
        tvRight.setText(txt);
    }


}
