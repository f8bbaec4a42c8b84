/*
 * A vertical panel that sits at the bottom of a RelativeLayout and slides by changing its top
 * margin. Its four children are found by position: the bar image, the title text, a LegendMainArea
 * and a LegendFooter. initUI runs once, as soon as both the model (setModel) and the children
 * (onAttachedToWindow) are present, in either order. It sets the title, takes the main area height
 * from the model and passes the model to both legend views. Closed, only the bar shows above the
 * parent's bottom edge; tapping the bar calls toggle, which animates the margin to reveal or hide
 * the rest.
 */
package com.zendania.cm.ecodrive.widgets;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.GreenDrivingModel;

/**
 * Sliding legend for eco drive model
 *
 */
public class SlidingLegend extends LinearLayout {
	private boolean widgetsLoaded = false;
	private boolean uiInit = false;  //Becomes true once the UI has been initialised
	private boolean isOpen = false;
	
	/**
	 * The heights and margins start at -1, meaning not read yet. onMeasure and initUI fill them
	 * once from the children's layout params and reuse them afterwards.
	 */
	int parentHeight = -1;
	int legendBarHeight = -1;
	int titleHeight = -1;
	int mainAreaHeight = -1;
	int footerHeight = -1;
	int mainAreaTopMargin = -1;
	int mainAreaBottomMargin = -1;
	int titleTopMargin = -1;
	int footerLeftMargin = -1;
	int footerRightMargin = -1;
	/**
	 * Total measured height, the sum of every child height and margin; toggle slides by this minus
	 * the bar height.
	 */
	int height = 0;
	
	ImageView legendBar = null;
	TextView legendTitle = null;
	LegendMainArea mainArea = null;
	LegendFooter footer = null;
	
	AbstractEcoDriveModel model = null;
	private Context context;
	private ValueAnimator slideAnim = null;

	public SlidingLegend(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public SlidingLegend(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public SlidingLegend(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = Utils.measure(widthMeasureSpec, 200);
		
		// Runs only until a positive parent height is seen. The top margin is then set once to
		// parentHeight - legendBarHeight, so the legend starts closed with only the bar visible,
		// e.g. 800 - 60 = 740.
		if(parentHeight <= 0) {
			ViewGroup parent = (ViewGroup) getParent();
			if(parent != null) {
				parentHeight = parent.getMeasuredHeight();
				if(parentHeight > 0) {
					if(legendBarHeight <= 0) {
						legendBarHeight = ((LinearLayout.LayoutParams) legendBar.getLayoutParams()).height;
					}
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
					params.setMargins(0, parentHeight - legendBarHeight, 0, 0);
				}				
			}			
		}
		if(legendBarHeight <= 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) legendBar.getLayoutParams();
			legendBarHeight = params.height;
		}
		// Each child gets an exact size taken from its layout params; the main area's height comes
		// from the model in initUI.
		legendBar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(legendBarHeight, MeasureSpec.EXACTLY));
		
		if(titleHeight <= 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) legendTitle.getLayoutParams();
			titleHeight = params.height;
		}
		legendTitle.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(titleHeight, MeasureSpec.EXACTLY));
		
		mainArea.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mainAreaHeight, MeasureSpec.EXACTLY));
		
		if(footerHeight <= 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footer.getLayoutParams();
			footerHeight = params.height;
			footerLeftMargin = params.leftMargin;
			footerRightMargin = params.rightMargin;
		}
		// The footer is narrower by its side margins, which is why LegendFooter subtracts its left
		// margin when placing labels.
		footer.measure(MeasureSpec.makeMeasureSpec(width - footerLeftMargin - footerRightMargin, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
		
		// The margins are added so the panel matches what the LinearLayout lays out, e.g. 60 + 40
		// + 120 + 40 + 10 + 10 + 5 = 285.
		height = legendBarHeight + titleHeight + mainAreaHeight + footerHeight + mainAreaTopMargin + mainAreaBottomMargin + titleTopMargin;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ViewGroup parent = (ViewGroup) getParent();
		
		// The children must be in this order and of these types, or the casts fail.
		legendBar = (ImageView) getChildAt(0);		
		legendTitle = (TextView) getChildAt(1);
		widgetsLoaded = true;		
		mainArea = (LegendMainArea) getChildAt(2);		
		footer = (LegendFooter) getChildAt(3);
		
		// If setModel ran first, the deferred setup happens now.
		initUI();
		
		legendBar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}
	
	public void setModel(AbstractEcoDriveModel model) {
		this.model = model;
		initUI();
	}
	
	private void initUI() {
		if(model != null && widgetsLoaded && !uiInit) {
			uiInit = true;  //UI has been initialised, don't run this method again
			
			if(titleTopMargin == -1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) legendTitle.getLayoutParams();
				titleTopMargin = params.topMargin;
			}
			
			if(model instanceof GreenDrivingModel) {
				legendTitle.setText(R.string.ec_green_driving_legend_title);
			} else {
				legendTitle.setText(R.string.ec_driver_behav_legend_title);
			}
			
			if(mainAreaTopMargin == -1) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainArea.getLayoutParams();
				mainAreaTopMargin = params.topMargin;
				mainAreaBottomMargin = params.bottomMargin;				
			}
			
			// The main area is as tall as the model's tallest legend image; requestLayout makes
			// onMeasure use this height.
			mainAreaHeight = model.getMaxLegendImgH();
			
			//Force a size change
			requestLayout();
			
			// The footer's left margin is handed over so green driving images line up with the
			// footer. This call also makes the main area push its image centres to the footer, so
			// footer must already be assigned.
			mainArea.setModel(model, ((MarginLayoutParams)footer.getLayoutParams()).leftMargin);
			
			footer.setModel(model);
		}
	}
	
	public boolean isOpen() {
		return isOpen;
	}

	public void toggle() {
		// A tap during a running slide is ignored, so isOpen always matches the direction of the
		// last animation.
		if(slideAnim != null && slideAnim.isRunning()) {
			return;
		}
		// The state flips before animating, and the update listener reads isOpen to choose the
		// direction.
		isOpen = !isOpen;
		
		if(isOpen){
			// Google Analytics
    		Tracker t = ((MainApplication) ((Activity) getContext()).getApplication()).getGlobalTracker();
    		t.send(new HitBuilders.EventBuilder()
            	.setCategory("EcoDrive")
            	.setAction("ShowLegend")
            	.setLabel("EcoDrive_ShowLegend")
            	.build());
		}
		
        // With a single value, the animator counts from 0 up to the slide distance, e.g. 285 - 60
        // = 225 px.
        ValueAnimator anim = ValueAnimator.ofInt(height - legendBarHeight);        

        anim.setDuration(500);

        // The start margin is captured once. Each frame sets the margin to start minus the
        // animated value when opening, or plus it when closing, rather than adding up steps.
        // Opening from 740 ends at 515, and closing from 515 returns to 740.
        final int topMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
				int tMargin = topMargin;
				if(isOpen) {
            		tMargin -= (Integer) animation.getAnimatedValue();
            	} else {
            		tMargin += (Integer) animation.getAnimatedValue();
            	}
				lp.setMargins(0, tMargin, 0, 0);
                // Reapplying the params requests a new layout, so the panel moves on each frame.
                setLayoutParams(lp);
            }
        });
        slideAnim = anim;
        anim.start();
	}
}
