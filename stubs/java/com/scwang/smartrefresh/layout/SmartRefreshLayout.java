package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout 1 (com.scwang.smartrefresh.layout): a pull-to-refresh layout.
 * It hosts one content child (from XML; any child that is not the header or footer view), a
 * header laid out just above the content and a footer just below it. A vertical drag that starts
 * while the content cannot scroll further moves content, header and footer together; released
 * past the header (footer) height it starts a refresh (load-more) and calls the listener, otherwise
 * it springs back. finishRefresh() / finishLoadMore() end them: the header's onFinish() gives the
 * delay in ms before the layout springs back. With auto load-more (the default) a pull up at the
 * bottom starts loading at once. Moves are immediate (no animation).
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float MAX_DRAG_RATE = 2.5f;

    private final int mTouchSlop;
    private final int mDefaultHeaderHeight;
    private final int mDefaultFooterHeight;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Paint mBackgroundPaint = new Paint();

    /**
     * With no header or footer set, this stub shows nothing in the gap the pull uncovers.
     * SmartRefreshLayout falls back to its default header and footer, or to ones from a globally
     * set creator.
     */
    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mHeaderInitialized;
    private boolean mFooterInitialized;
    private int mHeaderBackgroundColor;
    private int mFooterBackgroundColor;

    private RefreshState mState = RefreshState.None;
    /** Offset of the content: positive while pulled down, negative while pulled up. */
    private int mSpinner;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    /** Set once setEnableLoadMore was called; a load-more listener then no longer turns it on. */
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mDisableContentWhenRefresh = false;
    private boolean mDisableContentWhenLoading = false;
    private boolean mNoMoreData = false;
    private float mDragRate = 0.5f;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private float mDownY;
    private float mDragStartY;
    /** 1 while a pull down is being dragged, -1 for a pull up, 0 otherwise. */
    private int mDragDirection;

    private final RefreshKernel mKernel = new RefreshKernel() {
        @Override
        public RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor) {
            if (internal != null && internal == mRefreshHeader) {
                mHeaderBackgroundColor = backgroundColor;
            } else if (internal != null && internal == mRefreshFooter) {
                mFooterBackgroundColor = backgroundColor;
            }
            invalidate();
            return this;
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultHeaderHeight = (int) (100 * density + 0.5f);
        mDefaultFooterHeight = (int) (60 * density + 0.5f);
        mHeaderHeight = mDefaultHeaderHeight;
        mFooterHeight = mDefaultFooterHeight;
    }

    // ---- header and footer ----

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        mHeaderInitialized = false;
        mHeaderBackgroundColor = 0;
        if (header != null) {
            addInternalView(header.getView());
        }
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        mFooterInitialized = false;
        mFooterBackgroundColor = 0;
        if (footer != null) {
            addInternalView(footer.getView());
        }
        return this;
    }

    private void addInternalView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        addView(view, lp != null ? lp : new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view.setTranslationY(mSpinner);
    }

    @Override
    public RefreshHeader getRefreshHeader() {
        return mRefreshHeader;
    }

    private boolean isInternalView(View view) {
        return (mRefreshHeader != null && view == mRefreshHeader.getView())
                || (mRefreshFooter != null && view == mRefreshFooter.getView());
    }

    /** The content is the first child that is neither the header nor the footer view. */
    private View getContentView() {
        // In this stub only setRefreshHeader and setRefreshFooter install a header or footer, so
        // an XML child that is a header view is treated as content here. SmartRefreshLayout also
        // takes its header and footer from XML children that implement RefreshHeader or
        // RefreshFooter.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isInternalView(child)) {
                return child;
            }
        }
        return null;
    }

    // ---- settings ----

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        mDisableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
        return this;
    }

    /** Content offset per pixel the finger moves. */
    @Override
    public RefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    /** Also turns load-more on, unless setEnableLoadMore has decided it. */
    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mRefreshListener = listener;
        return setOnLoadMoreListener(listener);
    }

    // ---- refresh and load-more ----

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        notifyStateChanged(RefreshState.PullDownToRefresh);
        moveSpinner(mHeaderHeight, false);
        notifyStateChanged(RefreshState.ReleaseToRefresh);
        startRefresh();
        return true;
    }

    private void startRefresh() {
        RefreshHeader header = mRefreshHeader;
        int maxDragHeight = maxDragHeight(mHeaderHeight);
        notifyStateChanged(RefreshState.RefreshReleased);
        if (header != null) {
            header.onReleased(this, mHeaderHeight, maxDragHeight);
        }
        moveSpinner(mHeaderHeight, false);
        notifyStateChanged(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
        // The listener may already have finished the refresh.
        if (header != null && mState == RefreshState.Refreshing) {
            header.onStartAnimator(this, mHeaderHeight, maxDragHeight);
        }
    }

    private void startLoadMore() {
        RefreshFooter footer = mRefreshFooter;
        int maxDragHeight = maxDragHeight(mFooterHeight);
        notifyStateChanged(RefreshState.LoadReleased);
        if (footer != null) {
            footer.onReleased(this, mFooterHeight, maxDragHeight);
        }
        moveSpinner(-mFooterHeight, false);
        notifyStateChanged(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        if (footer != null && mState == RefreshState.Loading) {
            footer.onStartAnimator(this, mFooterHeight, maxDragHeight);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            int delay = mRefreshHeader != null ? mRefreshHeader.onFinish(this, true) : 0;
            notifyStateChanged(RefreshState.RefreshFinish);
            closeAfter(delay, RefreshState.RefreshFinish);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, true) : 0;
            notifyStateChanged(RefreshState.LoadFinish);
            closeAfter(delay, RefreshState.LoadFinish);
        }
        return this;
    }

    /** Ends the load-more; pulling up does not load again until resetNoMoreData(). */
    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        mNoMoreData = false;
        return this;
    }

    private void closeAfter(int delay, final RefreshState finishState) {
        Runnable close = new Runnable() {
            @Override
            public void run() {
                if (mState == finishState) {
                    moveSpinner(0, false);
                    notifyStateChanged(RefreshState.None);
                }
            }
        };
        if (delay > 0) {
            mHandler.postDelayed(close, delay);
        } else {
            close.run();
        }
    }

    private void notifyStateChanged(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, oldState, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, oldState, state);
        }
    }

    private static int maxDragHeight(int height) {
        return (int) (height * MAX_DRAG_RATE);
    }

    /** Moves content, header and footer to this offset and tells the uncovered one. */
    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
        if (spinner >= 0 && mRefreshHeader != null) {
            mRefreshHeader.onMoving(isDragging, spinner / (float) mHeaderHeight, spinner,
                    mHeaderHeight, maxDragHeight(mHeaderHeight));
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            mRefreshFooter.onMoving(isDragging, -spinner / (float) mFooterHeight, -spinner,
                    mFooterHeight, maxDragHeight(mFooterHeight));
        }
        invalidate();
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if ((mState == RefreshState.Refreshing && mDisableContentWhenRefresh)
                || (mState == RefreshState.Loading && mDisableContentWhenLoading)) {
            return true;
        }
        // In this stub a pull is driven only by touch events passing through this layout.
        // SmartRefreshLayout also acts as a nested-scrolling parent and takes pulls from the
        // nested scrolls of a nested-scrolling child.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = e.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0 && mState == RefreshState.None) {
                    startDragIfPulled(e);
                }
                if (mDragDirection != 0) {
                    drag(e.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection != 0) {
                    int direction = mDragDirection;
                    mDragDirection = 0;
                    release(direction);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void startDragIfPulled(MotionEvent e) {
        float dy = e.getY() - mDownY;
        View scrollable = findScrollingView(getContentView());
        if (dy > mTouchSlop && mEnableRefresh
                && (scrollable == null || !scrollable.canScrollVertically(-1))) {
            mDragDirection = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mNoMoreData
                && (scrollable == null || !scrollable.canScrollVertically(1))) {
            if (mEnableAutoLoadMore) {
                notifyStateChanged(RefreshState.PullUpToLoad);
                notifyStateChanged(RefreshState.ReleaseToLoad);
                startLoadMore();
                return;
            }
            mDragDirection = -1;
        } else {
            return;
        }
        mDragStartY = mDownY + mDragDirection * mTouchSlop;
        notifyStateChanged(mDragDirection > 0 ? RefreshState.PullDownToRefresh : RefreshState.PullUpToLoad);
        // The content stops handling this gesture.
        MotionEvent cancel = MotionEvent.obtain(e);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void drag(float y) {
        float offset = (y - mDragStartY) * mDragRate;
        if (mDragDirection > 0) {
            int spinner = (int) Math.max(0, Math.min(offset, maxDragHeight(mHeaderHeight)));
            moveSpinner(spinner, true);
            notifyStateChanged(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
        } else {
            int spinner = (int) Math.min(0, Math.max(offset, -maxDragHeight(mFooterHeight)));
            moveSpinner(spinner, true);
            notifyStateChanged(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
        }
    }

    private void release(int direction) {
        if (direction > 0 && mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (direction < 0 && mState == RefreshState.ReleaseToLoad) {
            startLoadMore();
        } else {
            notifyStateChanged(direction > 0 ? RefreshState.PullDownCanceled : RefreshState.PullUpCanceled);
            moveSpinner(0, false);
            notifyStateChanged(RefreshState.None);
        }
    }

    /** The view whose scroll position decides whether a pull may start: the content or a child of it. */
    private static View findScrollingView(View view) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return null;
        }
        if (view instanceof ScrollingView || view instanceof AbsListView
                || view instanceof ScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- measure, layout, draw ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentWidth = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        setMeasuredDimension(
                resolveSize(Math.max(contentWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight()), heightMeasureSpec));
        int innerWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

        if (mRefreshHeader != null) {
            int height = measureInternal(mRefreshHeader.getView(), innerWidth);
            mHeaderHeight = height > 0 ? height : mDefaultHeaderHeight;
            if (!mHeaderInitialized) {
                mHeaderInitialized = true;
                mRefreshHeader.onInitialized(mKernel, mHeaderHeight, maxDragHeight(mHeaderHeight));
            }
        }
        if (mRefreshFooter != null) {
            int height = measureInternal(mRefreshFooter.getView(), innerWidth);
            mFooterHeight = height > 0 ? height : mDefaultFooterHeight;
            if (!mFooterInitialized) {
                mFooterInitialized = true;
                mRefreshFooter.onInitialized(mKernel, mFooterHeight, maxDragHeight(mFooterHeight));
            }
        }
    }

    /** Full width; a fixed height from its layout params, else its own (wrap) height. */
    private static int measureInternal(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        return view.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        View content = getContentView();
        if (content != null && content.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int contentLeft = left + lp.leftMargin;
            int contentTop = top + lp.topMargin;
            content.layout(contentLeft, contentTop,
                    contentLeft + content.getMeasuredWidth(), contentTop + content.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.layout(left, bottom, left + footer.getMeasuredWidth(), bottom + footer.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mSpinner > 0 && mHeaderBackgroundColor != 0) {
            mBackgroundPaint.setColor(mHeaderBackgroundColor);
            canvas.drawRect(0, getPaddingTop(), getWidth(), getPaddingTop() + mSpinner, mBackgroundPaint);
        } else if (mSpinner < 0 && mFooterBackgroundColor != 0) {
            int bottom = getHeight() - getPaddingBottom();
            mBackgroundPaint.setColor(mFooterBackgroundColor);
            canvas.drawRect(0, bottom + mSpinner, getWidth(), bottom, mBackgroundPaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
