/*
 * Shows two pages in a ViewPager, a DeductionListFragment and a MyDeductionFragment, and switches
 * between them by swiping or with the two buttons while an indicator view slides under the
 * selected button. Both paths share mCurrentIndex (1-based) and the
 * xPreCoordinate/xAfterCoordiname fields, which hold the indicator's old and new offsets.
 * isBtnClick stops the page listener from animating a move that onClick animates itself. The
 * agreement listener must be set before initView runs, because it is handed to the list page
 * there.
 */
package com.sdk.aiqu.ui;

import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sdk.aiqu.domain.OnAgreementClickListener;
import com.sdk.aiqu.util.DimensionUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.NetworkImpl;

import java.util.ArrayList;
import java.util.List;

public class DeductionFragment  extends BaseFragment implements View.OnClickListener{

	private Button btn1,btn2;
	
    View indicatorView;
    

    private OnAgreementClickListener onAgreementClickListener;


    //页面判断
    int mCurrentIndex = 1;//页面选中标记；
    /**
     * Set while a button click moves the pager, so that onPageSelected leaves that move to onClick.
     */
    boolean isBtnClick=false;
    /**
     * Screen width minus 80dp, taken as the span that the two buttons split in half, so a quarter
     * of it is the centre of the first half.
     */
    int parentViewWidth;
    int xPreCoordinate;//记录上一个横坐标
    int xAfterCoordiname;//记录现在坐标
    
    
    private FragmentPagerAdapter mAdapter;
    ViewPager viewPager;
    List mFragments;
    
    private DeductionListFragment deductionListFragment;

	@Override
	protected void initView() {
		
		initTitle(false, "抵扣券", "aiqu_gantan", new OnBackClickListener() {

			@Override
			public void onBackClick() {
			}
        });
		btn1 = (Button) findResoureByBame("id", "btn1");
		btn2 = (Button) contentView.findViewById(MResource.getIdByName(mContext, "id", "btn2"));

		parentViewWidth = DimensionUtil.getWidth(mContext) - DimensionUtil.dip2px(mContext,80);
		indicatorView = contentView.findViewById(MResource.getIdByName(mContext, "id", "view_indicator"));
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		// Puts the indicator 10dp left of the centre of the first half, and later moves are
		// translations from this margin; e.g. with parentViewWidth 1000px and 10dp = 30px,
		// leftMargin is 220.
		layoutParams.leftMargin = parentViewWidth/4 - DimensionUtil.dip2px(mContext, 10);
		indicatorView.setLayoutParams(layoutParams);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		viewPager = (ViewPager) contentView.findViewById(MResource.getIdByName(mContext, "id", "viewPager"));
		
		mFragments = new ArrayList();
		deductionListFragment = new DeductionListFragment();
		// Hands over whatever listener is set at this moment, so a later
		// setOnAgreementClickListener call does not reach this fragment.
		deductionListFragment.setOnAgreementClickListener(onAgreementClickListener);
		mFragments.add(deductionListFragment);
		mFragments.add(new MyDeductionFragment());
		// Pages come from the prebuilt list, so position 0 is the list page and position 1 is
		// MyDeductionFragment, and the same instances are returned on every call.
		mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return (Fragment) mFragments.get(position);
			}

		};
		
		viewPager.setAdapter(mAdapter);
	    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		    @Override
		    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    }
		
		    @Override
		    public void onPageSelected(int position) {
		        // Only swipes animate here; during a button click, onClick has already updated
		        // mCurrentIndex and runs the animation itself.
		        if (false==isBtnClick) {
		            // The division happens before the multiply, so a width of 1003 gives 250*2 =
		            // 500 for page 2 and 0 for page 1.
		            xPreCoordinate = parentViewWidth / 4*(mCurrentIndex*2-2);
		            mCurrentIndex = position + 1;
		            xAfterCoordiname = parentViewWidth / 4*(mCurrentIndex*2-2);
		            if (xPreCoordinate!=xAfterCoordiname) {
		            	 Matrix matrix = new Matrix();
		                 matrix.postTranslate(0, 0);// 平移
		                 Animation animation = new TranslateAnimation(xPreCoordinate, xAfterCoordiname, 0, 0);
		                 
		                 animation.setDuration(200);
		                 // Keeps the indicator at the end offset; the next animation starts from
		                 // the absolute old offset, so positions stay consistent.
		                 animation.setFillAfter(true); 
		                 indicatorView.startAnimation(animation);
					}
		           

				}
		    }
		
		    @Override
		    public void onPageScrollStateChanged(int state) {
		    }
	    });
	    

	}


	


	@Override
	public void onClick(View v) {
		
		// Only button switching is blocked when offline, and swipes still reach onPageSelected
		// without this check.
		if (!NetworkImpl.isNetWorkConneted(mContext)) {// 网络连接错误
			Toast.makeText(mContext, "网络连接错误，请检查当前网络状态！", Toast.LENGTH_SHORT).show();
		} else {
			xPreCoordinate = parentViewWidth / 4*(mCurrentIndex*2-2);
			// Set around setCurrentItem because ViewPager calls onPageSelected from inside that
			// call when the page changes, and the listener must skip its own animation then.
			isBtnClick=true;
        	// A click that matches neither id leaves mCurrentIndex unchanged, so both offsets are
        	// equal and nothing animates.
        	if (v.getId() == btn1.getId()) {
        		mCurrentIndex = 1;
				viewPager.setCurrentItem(0);
			}
        	if (v.getId() == btn2.getId()) {
        		mCurrentIndex = 2;
				viewPager.setCurrentItem(1);
			}
        	isBtnClick=false;
        	xAfterCoordiname = parentViewWidth / 4*(mCurrentIndex*2-2);
            if (xPreCoordinate!=xAfterCoordiname) {//选中位置变化时移动指示器
        		Matrix matrix = new Matrix();
                matrix.postTranslate(0, 0);// 平移
                Animation animation = new TranslateAnimation(xPreCoordinate, xAfterCoordiname, 0, 0);
                
                animation.setDuration(200);
                animation.setFillAfter(true); 
                indicatorView.startAnimation(animation);
			}
		}
		
	}


	@Override
	protected String setContentView() {
		return "aiqu_fragment_deduction";
	}



	/**
	 * Must be called before initView, because the value is read only there.
	 */
	public void setOnAgreementClickListener(OnAgreementClickListener onAgreementClickListener) {
		this.onAgreementClickListener = onAgreementClickListener;
	}
	
	
	


}
