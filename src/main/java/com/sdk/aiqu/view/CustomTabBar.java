/*
 * A configurable bar of up to five tabs, with one indicator that slides under the selected tab.
 * The two-argument constructor reads the styled attributes first. findView then looks up the
 * inflated children and attaches click handling, and initView applies visibility, labels and
 * first-tab styling; this order matters because initView uses the fields that findView sets. A tap
 * (onClick) or code (onSelect, with a zero-based index) can change the selection. Both paths
 * update mCurrentIndex, restyle the labels through changeState, notify the listener and animate
 * the indicator. The indicator's width and margin are set once after the first layout, using the
 * width that onMeasure stored.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

public class CustomTabBar extends LinearLayout implements View.OnClickListener {
	private static String TAG = "CustomTabBar";
	private FrameLayout tabbar_fl;
	private Context mContext;
	private View view;
	private RelativeLayout tabLl1;
	private RelativeLayout tabLl2;
	private RelativeLayout tabLl3;
	private RelativeLayout tabLl4;
	private RelativeLayout tabLl5;
	TextView tabTv1;
	private TextView tabTv2;
	private TextView tabTv3;
	private TextView tabTv4;
	private TextView tabTv5;
	View tabIv1;
	private int mTextColor;
	private int mSelectedTextColor;
	private int tab_background;
	private float mSelectTextSize;
	private float mTextSize;
	private TextView tab_tv_2_count;
	/**
	 * Boxed flag read from the tab_show_count attribute; when true, the tab-2 badge is shown and
	 * its colours are switched on each selection.
	 */
	private Boolean isShowCount;
	private Drawable mDrawable; // 引导线的背景
	/**
	 * Labels for tabs 1-5 by zero-based position; slots beyond the configured tab count are never
	 * read from attributes and stay null.
	 */
	private String[] mTexts = new String[5];
	/**
	 * Number of visible tabs from tab_size, default 2; it is a divisor in every indicator position
	 * calculation.
	 */
	int mTabSize;
	/**
	 * One-based (1-5), unlike the zero-based index that onSelect takes.
	 */
	private int mCurrentIndex = 1;// 当前tabBar序号
	/**
	 * Zero means the indicator takes the measured width of the first label instead.
	 */
	float mTabIndicatorWidth; // 引导线宽度
	private OnTabCLickListener onTabCLickListener;
	/**
	 * Start and end offsets of the indicator animation in pixels, measured from the first tab slot
	 * where the indicator is laid out.
	 */
	private int xPreCoordinate; // 动画之前的x坐标
	private int xAfterCoordiname; // 动画之后的X坐标
    /**
     * True only while onClick is running.
     */
    private boolean clickFlag = false;
	/**
	 * Set from the width measure spec on every onMeasure, whatever the spec's mode.
	 */
	int parentViewWidth; // 父类宽度
	/**
	 * Margin that centres the indicator inside the first tab's slot; computed once, after the
	 * first layout.
	 */
	int leftMargin;

	/**
	 * Receives the one-based index of the newly selected tab, after the labels are restyled, both
	 * for taps and for onSelect.
	 */
	public interface OnTabCLickListener {
		void onTabClick(int index);
	}

	/**
	 * Inflates the tabbar layout into this view and reads every attribute before wiring the
	 * children. The TypedArray is recycled only after all reads and after initView has used the
	 * values taken from it.
	 */
	public CustomTabBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		view = LayoutInflater.from(context).inflate(
				MResource.getIdByName(context, "layout", "tabbar"), this, true);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				MResource.getIdsByName(mContext, "styleable", "CustomTabBar"));
		mTabSize = typedArray.getInt(
				MResource.getIdByName(mContext, "styleable", "CustomTabBar_tab_size"), 2);
		mTextColor = typedArray.getColor(
				MResource.getIdByName(mContext, "styleable",
						"CustomTabBar_tab_text_color"), 0xffffffff);
		mSelectedTextColor = typedArray.getColor(
				MResource.getIdByName(mContext, "styleable",
						"CustomTabBar_tab_selected_text_color"), 0xffffffff);
		tab_background = typedArray.getColor(
				MResource.getIdByName(mContext, "styleable",
						"CustomTabBar_tab_background"), 0xff000000);
		// getDimension yields pixels, so the fallbacks 14 and 16 are raw pixels; initView and
		// changeState apply these sizes with COMPLEX_UNIT_PX to match.
		mTextSize = typedArray.getDimension(
				MResource.getIdByName(mContext, "styleable",
						"CustomTabBar_tab_text_size"), 14);
		mSelectTextSize = typedArray.getDimension(
				MResource.getIdByName(mContext, "styleable",
						"CustomTabBar_tab_selected_text_size"), 16);
		mTabIndicatorWidth = typedArray.getDimension(
				MResource.getIdByName(mContext, "styleable", "CustomTabBar_tab_indicator_width"), 0);
		// typedArray.getDrawable returns null when the attribute is absent, and initView then
		// gives the indicator a null background.
		mDrawable = typedArray.getDrawable(MResource.getIdByName(mContext, "styleable",
                "CustomTabBar_tab_indicator_bg"));
		isShowCount = typedArray.getBoolean(MResource.getIdByName(mContext, "styleable",
                "CustomTabBar_tab_show_count"), false);
		// Reads only as many labels as there are tabs. Any tab_size other than 1-4, including 5
		// and values outside 1-5, falls to the last branch and reads all five.
		if (mTabSize == 1) {
			mTexts[0] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text1"));
		} else if (mTabSize == 2) {
			mTexts[0] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text1"));
			mTexts[1] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text2"));
		} else if (mTabSize == 3) {
			mTexts[0] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text1"));
			mTexts[1] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text2"));
			mTexts[2] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text3"));
		} else if (mTabSize == 4) {
			mTexts[0] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text1"));
			mTexts[1] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text2"));
			mTexts[2] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text3"));
			mTexts[3] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text4"));
		} else {
			mTexts[0] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text1"));
			mTexts[1] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text2"));
			mTexts[2] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text3"));
			mTexts[3] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text4"));
			mTexts[4] = typedArray.getString(MResource.getIdByName(context,
                    "styleable", "CustomTabBar_tab_text5"));
		}

		// findView must run before initView, which dereferences the child views that findView
		// assigns.
		findView();
		initView();
		typedArray.recycle();

	}

	/**
	 * 根据选择的tabBar序号 改变tabBar项的颜色 1～5表示第1～5个tabBar改变颜色
	 */
	private void changeState() {

		// Cases 1-5 each set all five labels, so the previous selection's bold, larger,
		// selected-colour styling is cleared. An index outside 1-5 changes no label.
		switch (mCurrentIndex) {
		case 1:
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv5.setTextColor(mTextColor);

			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabTv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			break;
		case 2:
			tabTv1.setTextColor(mTextColor);
			tabTv2.setTextColor(mSelectedTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv5.setTextColor(mTextColor);

			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabTv3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			break;
		case 3:
			tabTv1.setTextColor(mTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mSelectedTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv5.setTextColor(mTextColor);

			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv3.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabTv4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			break;
		case 4:
			tabTv1.setTextColor(mTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mSelectedTextColor);
			tabTv5.setTextColor(mTextColor);

			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

			tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv4.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			tabTv5.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

			break;
		case 5:
			tabTv1.setTextColor(mTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv5.setTextColor(mSelectedTextColor);

			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);

			tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv2.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv3.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv4.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			tabTv5.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			break;

		default:
			break;
		}
		if (isShowCount && mCurrentIndex > 3) {// 第二项角标
			tab_tv_2_count.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "aiqu_graybg1"));
			tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(mContext, "color", "gray")));
		}

	}

	/**
	 * 根据各个tabBar项的id 取到对象
	 */
	private void findView() {
		// Nothing is looked up if inflation returned no view. All five tab containers share this
		// object as click listener, and onClick tells them apart by id.
		if (view != null) {
			tabbar_fl = (FrameLayout) view.findViewById(MResource.getIdByName(
			       mContext, "id","tabbar_fl"));
			tabLl1 = (RelativeLayout) view
					.findViewById(MResource.getIdByName(mContext, "id","tab_ll_1"));
			tabLl1.setOnClickListener(this);
			tabLl2 = (RelativeLayout) view
					.findViewById(MResource.getIdByName(mContext, "id","tab_ll_2"));
			tabLl2.setOnClickListener(this);
			tabLl3 = (RelativeLayout) view
					.findViewById(MResource.getIdByName(mContext, "id","tab_ll_3"));
			tabLl3.setOnClickListener(this);
			tabLl4 = (RelativeLayout) view
					.findViewById(MResource.getIdByName(mContext, "id","tab_ll_4"));
			tabLl4.setOnClickListener(this);
			tabLl5 = (RelativeLayout) view
					.findViewById(MResource.getIdByName(mContext, "id","tab_ll_5"));
			tabLl5.setOnClickListener(this);

			tabTv1 = (TextView) view.findViewById(MResource.getIdByName(mContext, "id","tab_tv_1"));
			tabTv2 = (TextView) view.findViewById(MResource.getIdByName(mContext, "id","tab_tv_2"));
			tabTv3 = (TextView) view.findViewById(MResource.getIdByName(mContext, "id","tab_tv_3"));
			tabTv4 = (TextView) view.findViewById(MResource.getIdByName(mContext, "id","tab_tv_4"));
			tabTv5 = (TextView) view.findViewById(MResource.getIdByName(mContext, "id","tab_tv_5"));

			// The single indicator view; it stays laid out under the first tab and reaches other
			// tabs only through translation animations.
			tabIv1 = view.findViewById(MResource.getIdByName(mContext, "id","tab_iv_1"));

			// The indicator size depends on the measured label width and on parentViewWidth, which
			// exist only after layout, so it is set in a global layout listener.
			tabTv1.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							// The listener removes itself first, so later layout passes do not
							// recompute the margin.
							tabTv1.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) tabIv1
									.getLayoutParams();
							if (mTabIndicatorWidth == 0) {
								// Centres the indicator in the first of mTabSize equal slots by
								// taking half of one slot's slack. Example: width 1080, 3 tabs,
								// label 100 px gives (1080 - 300) / 6 = 130.
								leftMargin = (parentViewWidth - mTabSize
										* tabTv1.getWidth())
										/ (mTabSize * 2);
								param.width = tabTv1.getWidth();
							} else {
								// Same centring with the configured width; the int cast applies to
								// the numerator before dividing. Example: 1080 px, 4 tabs, 60 px
								// indicator gives 840 / 8 = 105.
								leftMargin = (int) (parentViewWidth - mTabSize
										* mTabIndicatorWidth)
										/ (mTabSize * 2);
								param.width = (int) mTabIndicatorWidth;
							}
							param.leftMargin = leftMargin;
							tabIv1.setLayoutParams(param); // 设置param
						}
					});
			tab_tv_2_count = (TextView) view.findViewById(MResource.getIdByName(mContext, "id",
                    "tab_tv_2_count"));
			// Only the visibility is set here; the badge text comes from setShowCount.
			if (isShowCount) {
				tab_tv_2_count.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * 初始化相关属性 背景颜色 选中文字颜色 未选中文字颜色 文字显示 文字大小
	 */
	private void initView() {
		// Every label starts at the unselected size. The switch then hides unused tab containers,
		// fills the labels and marks tab 1 as selected, matching mCurrentIndex's starting value of
		// 1.
		tabbar_fl.setBackgroundColor(tab_background);
		tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tabTv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tabTv3.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tabTv4.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tabTv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tabTv1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		// A tab count outside 1-5 matches no case, leaving all five containers visible with no
		// labels, colours or indicator drawable set.
		switch (mTabSize) {
		case 1:
			tabLl2.setVisibility(GONE);
			tabLl3.setVisibility(GONE);
			tabLl4.setVisibility(GONE);
			tabLl5.setVisibility(GONE);
			tabIv1.setBackground(mDrawable);
			tabTv1.setText(mTexts[0]);
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			break;
		case 2:
			tabLl3.setVisibility(GONE);
			tabLl4.setVisibility(GONE);
			tabLl5.setVisibility(GONE);
			tabIv1.setBackground(mDrawable);
			tabTv1.setText(mTexts[0]);
			tabTv2.setText(mTexts[1]);
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			break;
		case 3:
			tabLl4.setVisibility(GONE);
			tabLl5.setVisibility(GONE);
			tabIv1.setBackground(mDrawable);
			tabTv1.setText(mTexts[0]);
			tabTv2.setText(mTexts[1]);
			tabTv3.setText(mTexts[2]);
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			break;
		case 4:
			tabLl5.setVisibility(GONE);
			tabIv1.setBackground(mDrawable);
			tabTv1.setText(mTexts[0]);
			tabTv2.setText(mTexts[1]);
			tabTv3.setText(mTexts[2]);
			tabTv4.setText(mTexts[3]);
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			break;
		case 5:
			tabIv1.setBackground(mDrawable);
			tabTv1.setText(mTexts[0]);
			tabTv2.setText(mTexts[1]);
			tabTv3.setText(mTexts[2]);
			tabTv4.setText(mTexts[3]);
			tabTv5.setText(mTexts[4]);
			tabTv1.setTextColor(mSelectedTextColor);
			tabTv2.setTextColor(mTextColor);
			tabTv3.setTextColor(mTextColor);
			tabTv4.setTextColor(mTextColor);
			tabTv5.setTextColor(mTextColor);
			tabTv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectTextSize);
			break;

		default:
			break;
		}
	}

	/**
	 * Only calls the superclass; unlike the two-argument constructor, it inflates no layout and
	 * reads no attributes.
	 */
	public CustomTabBar(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomTabBar(Context context) {
		super(context);
	}

	/**
	 * 获取当前tabBar项的序号
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * getSelect等价于getCurrentIndex 获取当前tabBar项序号
	 */
	public int getSelected() {
		return mCurrentIndex;
	}

	@Override
	public void onClick(View v) {
        clickFlag = true;
        // Offset of the current tab before the change. parentViewWidth / (2 * mTabSize) is half a
        // slot, and (2 * index - 2) half-slots equal index - 1 whole slots. Example: 1080 px, 3
        // tabs, tab 3 gives 180 * 4 = 720.
        xPreCoordinate = parentViewWidth
				/ (mTabSize * 2) * (mCurrentIndex * 2 - 2);
		// Ids are resolved by name at click time. A view matching none of the five ids keeps the
		// current index but is still restyled, notified and compared for animation.
		if (v.getId() == MResource.getIdByName(mContext, "id","tab_ll_1")) {
			mCurrentIndex = 1;
			// The tab-2 badge is red with white text only while tab 2 is selected. Tabs 1 and 3
			// turn it gray here, and tabs 4 and 5 in changeState.
			if (isShowCount) {// 第二项角标
				tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
				       mContext,"drawable", "aiqu_graybg1"));
				tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
				       mContext,"color", "gray")));
			}
		}
		if (v.getId() == MResource.getIdByName(mContext, "id", "tab_ll_2")) {
			mCurrentIndex = 2;
			if (isShowCount) {// 第二项角标
				tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
				       mContext,"drawable", "aiqu_red_bg1"));
				tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
				       mContext,"color", "common_white")));
			}
		}
		if (v.getId() == MResource.getIdByName(mContext, "id","tab_ll_3")) {
			mCurrentIndex = 3;
			if (isShowCount) {// 第二项角标
				tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
				       mContext,"drawable", "aiqu_graybg1"));
				tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
				       mContext,"color", "gray")));
			}
		}
		if (v.getId() == MResource.getIdByName(mContext, "id", "tab_ll_4")) {
			mCurrentIndex = 4;
		}
		if (v.getId() == MResource.getIdByName(mContext, "id", "tab_ll_5")) {
			mCurrentIndex = 5;
		}
		// Labels are restyled before the listener runs, so the listener already sees the new index
		// and styling.
		changeState();
		if (onTabCLickListener != null) {
			onTabCLickListener.onTabClick(mCurrentIndex);
		}

		// Uses the same formula as the start offset. Tapping the already selected tab gives equal
		// offsets and skips the animation.
		xAfterCoordiname = parentViewWidth / (mTabSize * 2)
				* (mCurrentIndex * 2 - 2);
		if (xPreCoordinate != xAfterCoordiname) {
			Matrix matrix = new Matrix();
			matrix.postTranslate(0, 0);

			// The animation's offsets are relative to the indicator's laid-out spot under tab 1,
			// so an offset counted from slot 0 lands it under the chosen tab. fillAfter holds it
			// there after the 500 ms run, since the layout position itself never moves.
			Animation animation = new TranslateAnimation(xPreCoordinate,
					xAfterCoordiname, 0, 0);
			animation.setDuration(500);
			animation.setFillAfter(true);
			tabIv1.startAnimation(animation);
		}
        clickFlag = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Records the width spec's size for the position formulas; because the switch has only a
		// default branch, every mode stores the spec size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthmod = MeasureSpec.getMode(widthMeasureSpec);
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int heightmod = MeasureSpec.getMode(heightMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
		switch (widthmod) {
		default:
			parentViewWidth = widthsize;
			break;
		}

	}

	/**
	 * 提供外部引用的接口方法
	 */
	public void onSelect(int index) {

        // The index is zero-based here (0 selects tab 1). The call is skipped while onClick is in
        // progress, so a listener that forwards taps back through onSelect does not repeat the
        // selection, callback and animation.
        if (!clickFlag) {
            xPreCoordinate = parentViewWidth
                    / (mTabSize * 2) * (mCurrentIndex * 2 - 2);
            // An index outside 0-4 leaves mCurrentIndex unchanged. The labels are still restyled
            // and the listener fires with the old index, but no animation runs because both
            // offsets are equal.
            switch (index) {
                case 0:
                    mCurrentIndex = 1;
                    if (isShowCount) {// 第二项角标
                        tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
                                mContext, "drawable", "aiqu_graybg1"));
                        tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
                                mContext, "color", "gray")));
                    }
                    break;
                case 1:
                    mCurrentIndex = 2;
                    if (isShowCount) {// 第二项角标
                        tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
                                mContext, "drawable", "aiqu_red_bg1"));
                        tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
                                mContext, "color", "common_white")));
                    }
                    break;
                case 2:
                    mCurrentIndex = 3;
                    if (isShowCount) {// 第二项角标
                        tab_tv_2_count.setBackgroundResource(MResource.getIdByName(
                                mContext, "drawable", "aiqu_graybg1"));
                        tab_tv_2_count.setTextColor(getResources().getColor(MResource.getIdByName(
                                mContext, "color", "gray")));
                    }
                    break;
                case 3:
                    mCurrentIndex = 4;
                    break;
                case 4:
                    mCurrentIndex = 5;
                    break;
            }

            changeState();
            if (onTabCLickListener != null) {
                onTabCLickListener.onTabClick(mCurrentIndex);
            }

            xAfterCoordiname = parentViewWidth / (mTabSize * 2)
                    * (mCurrentIndex * 2 - 2);
            if (xPreCoordinate != xAfterCoordiname) {
                Matrix matrix = new Matrix();
                matrix.postTranslate(0, 0);

                Animation animation = new TranslateAnimation(xPreCoordinate,
                        xAfterCoordiname, 0, 0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                tabIv1.startAnimation(animation);
            }
        }

	}

	public void setOnTabCLickListener(OnTabCLickListener onTabCLickListener) {
		this.onTabCLickListener = onTabCLickListener;
	}

	/**
	 * Sets only the badge text; its visibility comes from tab_show_count and its colours from the
	 * selected tab.
	 */
	public void setShowCount(String showCount) {
		tab_tv_2_count.setText(showCount);
	}

	/**
	 * 设置tabBar引导线的背景图 接口
	 */
	public void setTabImg(int imgId) {
		// Resolves a drawable resource id and applies it to the indicator immediately.
		mDrawable = getResources().getDrawable(imgId);
		tabIv1.setBackground(mDrawable);
	}

	/**
	 * 改变tabBar选中颜色和未选中颜色 接口
	 */
	public void setTextColor(int selectColor, int unSelectColor) {
		// Only stores the colours; the labels keep their current colours until the next selection
		// runs changeState.
		mTextColor = unSelectColor;
		mSelectedTextColor = selectColor;
	}
}
