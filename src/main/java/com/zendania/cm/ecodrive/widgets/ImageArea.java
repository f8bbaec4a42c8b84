package com.zendania.cm.ecodrive.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.ecodrive.model.AbstractEcoDriveModel;
import com.zendania.cm.ecodrive.model.DriverBehaviourModel;
import com.zendania.cm.ecodrive.model.EcoDriveModelListener;
import com.zendania.cm.ecodrive.model.GreenDrivingModel;

/**
 * The image area shows the eco drive image (trophy or leaf) that belongs to
 * the user's current rank. Below the image it shows either a text label or a
 * spinner/dropdown widget to choose the rank category.
 */
public class ImageArea extends ViewGroup implements EcoDriveModelListener {

	AbstractEcoDriveModel model = null;
	private boolean widgetsInit = false;

	private int rank = -1;
	private int ecoRank = -1;

	/**
	 * setRankAsString uses this value when the out-of count is "0". getEcoRank then handles it
	 * like any rank of 2 or less.
	 */
	private final static int NO_RANKING = -2;

	// the imageview that will display all trophy icons, this is defined in the
	// xml file
	private ImageView imgView = null;

	// textview that will display the text / num label for the leaf
	private TextView txtView = null;

	// textview that displays the rank number on the trophy
	private TextView trophyRankView = null;

	// dropdown - this will contain the options 'similar cars' and 'all cars'
	private Spinner spinner = null;

	// these will also hold the measured dimensions - the width will be 100%
	// always
	int width = 0;
	int height = 0;

	// extra space we need to add to the widgets displayed to make everything
	// align properly
	int marginTop = 50;
	int marginBottom = 50;

	int minTopMargin = 20;
	int minBottomMargin = 20;
	int maxTopMargin = 100;

	int trophyRankViewH = 0;

	// hardcoded value
	int trophyRankViewW = 150;

	ArrayAdapter<GreenDrivingRankCategory> gdRankCategoryAdapter = null;

	private float spinnerHeight = 0;

	public ImageArea(Context context) {
		super(context);
		init(context, null);
	}

	public ImageArea(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ImageArea(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

	}

	/**
	 * Until a rank is known (ecoRank -1), only this view's own size is set. The children are not
	 * measured.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 'measure' the dimensions of my widget
		width = Utils.measure(widthMeasureSpec, 200);
		height = Utils.measure(heightMeasureSpec, 200);

		// set my dimensions
		setMeasuredDimension(width, height);

		if (ecoRank == -1) {
			return;
		}

		// if the total height of trophy + leaf + margin is still lower than the
		// parent view's height, change the margins
		// this will allow all widgets to float evenly (primarily, vertically)
		// on the parent view
		if (height > model.getClassicationAt(ecoRank).getTotalHeight(false)) {

			// add the extra pixels to give some space to the widgets
			int totalHeightDiff = height
					- model.getClassicationAt(ecoRank).getTotalHeight(false);

			// apply this to the classification so it is remembered
			// this is mostly for drawing the leaves
			int classExtraWidgetTopMargin = model.getClassicationAt(ecoRank).extraWidgetTopMargin;

			// onAttachedToWindow sets this to 25. Once it has been set to diff / 10, a difference
			// under 10 makes it 0, and later passes take the else branch.
			if (classExtraWidgetTopMargin != 0) {
				// increase the extra top margin
				model.getClassicationAt(ecoRank).extraWidgetTopMargin = (int) (totalHeightDiff / 10.0f);

				// increase the top margin
				marginTop = (int) (totalHeightDiff * 0.50f);
				marginBottom = (int) (totalHeightDiff * 0.40f);
			} else {

				// this classification has no extra widget top margin, so give
				// the top margin a larger share of the free space

				marginTop = (int) (totalHeightDiff * 0.60f);
			}

			// The bottom margin is always 40% of the spare height, whichever branch ran.
			marginBottom = (int) (totalHeightDiff * 0.40f);

		}

		// Width comes from the widest image, so all ranks share the same horizontal box. Height
		// comes from the current image.
		imgView.measure(MeasureSpec.makeMeasureSpec(model.getMaxImgW(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(model
				.getClassicationAt(ecoRank).getImageHeight(false),
				MeasureSpec.EXACTLY));

		txtView.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						model.getClassicationAt(ecoRank).extraWidgetHeight,
						MeasureSpec.EXACTLY));

		trophyRankView.measure(
				MeasureSpec.makeMeasureSpec(trophyRankViewW,
						MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(trophyRankViewH,
						MeasureSpec.EXACTLY));

		spinner.measure(
				MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(
						model.getClassicationAt(ecoRank).extraWidgetHeight,
						MeasureSpec.AT_MOST));
	}

	/**
	 * Nothing is positioned until a rank is known.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (ecoRank == -1) {
			return;
		}

		int currImgW = 0;
		int currImgH = 0;

		currImgW = model.getClassicationAt(ecoRank).getImageWidth(false);
		currImgH = model.getClassicationAt(ecoRank).getImageHeight(false);
		if (ecoRank != -1)
			model.getClassicationAt(ecoRank).getTotalHeight(true);

		// try and center the image context horizontally
		int x = (width - currImgW) / 2;
		int y = marginTop;

		imgView.layout(x, y, x + currImgW, y + currImgH);

		int textWidgetTop = y + currImgH
				+ model.getClassicationAt(ecoRank).extraWidgetTopMargin;

		// Rank 0 shows the text label and all other ranks show the spinner. This matches the
		// visibility getters.
		if (ecoRank == 0) {
			txtView.layout(
					0,
					textWidgetTop,
					width,
					textWidgetTop
							+ model.getClassicationAt(0).extraWidgetHeight);
		} else {
			spinner.layout(
					0,
					textWidgetTop,
					width,
					textWidgetTop
							+ model.getClassicationAt(ecoRank).extraWidgetHeight);
		}

		// position the rank indicator view (the one with the round background)
		// height of the plate area at the bottom of the trophy
		int rankTextViewH = (int) (model.getMaxImgH() * 0.102f);

		// height from beginning of the trophy + x
		int rankTextViewY = model.getMaxImgH()
				- (int) (model.getMaxImgH() * 0.204);

		// fixed plate positions for the known trophy image heights
		if (currImgH == 362) {
			rankTextViewH = 39;
			rankTextViewY = 286;

		} else if (currImgH == 272) {
			rankTextViewH = 29;
			rankTextViewY = 215;
		}

		// center the trophy rank
		int rankViewX = x + (currImgW - trophyRankViewW) / 2;

		// and subtract a few pixels so that the number is placed more to the
		// left
		rankViewX += -4;

		// place it correctly in the y location of the given trophy photo
		int rankViewY = y + rankTextViewY;
		// Centers the rank text vertically inside the plate band.
		rankViewY += (rankTextViewH - trophyRankViewH) / 2;
		trophyRankView.layout(rankViewX, rankViewY, rankViewX + trophyRankViewW,
				rankViewY + trophyRankViewH);

	}

	/**
	 * Child order is fixed: image, text label, rank number, spinner. setModel must have been
	 * called before attach, because the model is used below.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		imgView = (ImageView) getChildAt(0);
		txtView = (TextView) getChildAt(1);
		trophyRankView = (TextView) getChildAt(2);
		spinner = (Spinner) getChildAt(3);

		spinner.setBackground(getContext().getResources().getDrawable(
				R.drawable.spinner_default));
		spinner.setPadding(0, 0, 0, 0);

		// The context must be an Activity whose application is a MainApplication.
		final MainApplication application = (MainApplication) ((Activity) getContext())
				.getApplication();
		gdRankCategoryAdapter = new ArrayAdapter<ImageArea.GreenDrivingRankCategory>(
				getContext(), R.layout.ec_simple_spinner_item) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// The closed spinner shows the rank text. A touch down switches both items back to
				// their names so the open dropdown lists the category names.
				gdRankCategoryAdapter.getItem(0).useName = false;
				gdRankCategoryAdapter.getItem(1).useName = false;

				View v = super.getView(position, convertView, parent);

				application.setFonts(v);

				return v;
			}
		};

		// Add default categories
		gdRankCategoryAdapter.add(new GreenDrivingRankCategory(getResources()
				.getString(R.string.ec_all_cars), getResources().getString(
				R.string.ec_rank_label)
				+ " "
				+ "0"
				+ " "
				+ getResources().getString(R.string.ec_of)
				+ " 0 ("
				+ getResources().getString(R.string.ec_all_cars) + ")"));

		gdRankCategoryAdapter.add(new GreenDrivingRankCategory(getResources()
				.getString(R.string.ec_similar_cars),
				getResources().getString(R.string.ec_rank_label)
						+ " "
						+ "0"
						+ " "
						+ getResources().getString(R.string.ec_of)
						+ " 0 ("
						+ getResources().getString(R.string.ec_similar_cars)
						+ ")"));

		gdRankCategoryAdapter
				.setDropDownViewResource(R.layout.ec_spinner_dropdown_item);

		spinner.setAdapter(gdRankCategoryAdapter);

		// show the category names when the user opens the dropdown menu
		spinner.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// on touch down?
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// display the category names in the dropdown list
					gdRankCategoryAdapter.getItem(0).useName = true;
					gdRankCategoryAdapter.getItem(1).useName = true;
				}

				// Returning false lets the spinner still handle the touch and open its dropdown.
				return false;
			}

		});

		// listener for when the user selects a category in the spinner
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Tracker t = ((MainApplication) ((Activity) parent
						.getContext()).getApplication()).getGlobalTracker();
				t.send(new HitBuilders.EventBuilder()
						.setCategory("EcoDrive")
						.setAction("Rank")
						.setLabel("EcoDrive_GreenDriving_Rank").build());

				if (model instanceof GreenDrivingModel) {
					GreenDrivingModel gdModel = (GreenDrivingModel) model;

					int model_period = model.getActivePeriod();

					// Position 0 reads the all cars ranking and any other position reads the
					// similar cars ranking.
					if (position == 0)
						setRankAsString(
								gdModel.getRankingAll(model.getActivePeriod()),
								gdModel.getRankingAllOutOf(model_period));
					else {

						String val = gdModel.getRankingCarPool(model_period);

						setRankAsString(
								val,
								gdModel.getRankingCarPoolOutOf(model_period));
					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// get the max text-height
		float maxElemHeight = Utils.getMaxTextHeight(txtView.getPaint()
				.getFontMetrics());

		// Green driving raises the widget height to at least 34dp. Example: density 2.0 gives 68
		// px.
		int extraWidgetHeight = (int) (maxElemHeight);

		// the model is for green driving, we also have to measure the height of
		// the spinner
		if (model instanceof GreenDrivingModel) {

			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) getContext()).getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			// spinner height of 34dp
			spinnerHeight = (int) (34 * metrics.density);

			// use the larger of text height and spinner height
			if (spinnerHeight > maxElemHeight) {
				maxElemHeight = spinnerHeight;
			}

			extraWidgetHeight = (int) (maxElemHeight);
		}

		// For the driver behaviour model, only classification 0 gets these values.
		model.getClassicationAt(0).extraWidgetHeight = extraWidgetHeight;
		model.getClassicationAt(0).extraWidgetTopMargin = 25;

		if (model instanceof GreenDrivingModel) {

			// apply the same widget height to the remaining classifications
			for (int i = 1; i < model.getClassificationCount(); i++) {
				model.getClassicationAt(i).extraWidgetHeight = extraWidgetHeight;
				model.getClassicationAt(i).extraWidgetTopMargin = 25;
			}

		}

		// While rank is still -1, this returns early at the equality check.
		setRank(-1);
		updateTrophyRankViewVisibility();

		// onMeasure uses this height for the rank number view.
		trophyRankViewH = (int) Utils.getMaxTextHeight(trophyRankView
				.getPaint().getFontMetrics());
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * An out-of count of "0" becomes NO_RANKING, and a null or blank rank becomes 0. Unparsable
	 * text leaves the rank at -1. Nothing happens before attach.
	 */
	private void setRankAsString(String rankStr, String rankStrOutOf) {

		if (imgView == null) {
			return;
		}

		int rank = -1;

		if ("0".equals(rankStrOutOf)) {
			// this user has no ranking, use special value here
			rankStr = String.valueOf(NO_RANKING);
		}

		if (rankStr == null || rankStr.trim().length() == 0) {
			rank = 0;
		} else {

			try {
				rank = Integer.valueOf(rankStr);
			} catch (NumberFormatException x) {
				x.printStackTrace();
			}
		}

		setRank(rank);
	}

	/**
	 * Green driving maps 0 to 0, 1-2 to 1, 3-4 to 2, 5-6 to 3, 7-8 to 4 and 9 or more to 5. The
	 * other model maps 0 to 0, 1-2 to 5, 3-4 to 4, 5-6 to 3, 7-8 to 2, 9-10 to 1 and above 10 to
	 * 0. Only -1 maps to -1.
	 */
	private int getEcoRank(int rank) {
		int ecoRank = -1;
		if (rank != -1) {

			if (model instanceof GreenDrivingModel) {
				if (rank == 0) {
					ecoRank = 0;
				} else if (rank <= 2) {
					ecoRank = 1;
				} else if (rank < 5) {
					ecoRank = 2;
				} else if (rank < 7) {
					ecoRank = 3;
				} else if (rank < 9) {
					ecoRank = 4;
				} else {
					ecoRank = 5;
				}
			} else {
				if (rank == 0) {
					ecoRank = 0;
				} else if (rank <= 2) {
					ecoRank = 5;
				} else if (rank <= 4) {
					ecoRank = 4;
				} else if (rank <= 6) {
					ecoRank = 3;
				} else if (rank <= 8) {
					ecoRank = 2;
				} else if (rank <= 10) {
					ecoRank = 1;
				} else {
					ecoRank = 0;
				}
			}

		}

		return ecoRank;
	}

	/**
	 * Does nothing before attach or when the rank is unchanged. Otherwise it swaps the image and
	 * visibilities and requests a new layout.
	 */
	public void setRank(int rank) {

		if (imgView == null) {
			return;
		}

		if (this.rank == rank) {
			return;
		}

		// set values
		this.rank = rank;

		// convert rank to eco rank
		this.ecoRank = getEcoRank(rank);

		// reset img if eco rank is invalid
		if (ecoRank != -1 && ecoRank != NO_RANKING) {
			imgView.setImageDrawable(model.getClassicationAt(ecoRank).getImage());
		} else {

			// this is to make sure it won't display the previous valid ranking
			// image / icon
			imgView.setImageDrawable(null);
		}

		txtView.setVisibility(getTextViewVisibility());
		spinner.setVisibility(getSpinnerVisibility());

		updateTrophyRankViewVisibility();
		
		// Shows the raw rank, not the eco rank.
		trophyRankView.setText(String.valueOf(rank));

		// refresh the layout for the new rank
		requestLayout();

	}

	/**
	 * Only the first call takes effect. Later calls are ignored, even with a different model.
	 */
	public void setModel(AbstractEcoDriveModel model) {

		// only initialize once
		if (widgetsInit != true) {

			widgetsInit = true;
			this.model = model;
			this.model.addListener(this);

			// init visibility
			updateTrophyRankViewVisibility();
		}

	}

	@Override
	public void modelUpdated() {
		updateRank();
	}

	@Override
	public void activePeriodChanged(int activePeriod) {
		updateRank();
	}

	/**
	 * Any model that is not green driving is cast to DriverBehaviourModel. A null ranking or count
	 * is shown as the no-value string.
	 */
	private void updateRank() {
		// which model?
		if (model instanceof GreenDrivingModel) {

			// update values
			GreenDrivingModel gdModel = (GreenDrivingModel) model;

			String ranking = gdModel
					.getRankingCarPool(model.getActivePeriod());

			String rankingOutOf = gdModel.getRankingCarPoolOutOf(model
					.getActivePeriod());

			String text = getResources()
					.getString(R.string.ec_rank_label)
					+ " "
					+ (ranking == null ? getResources().getString(
							R.string.ec_no_val) : ranking)
					+ " "
					+ getResources().getString(R.string.ec_of)
					+ " "
					+ (rankingOutOf == null ? getResources().getString(
							R.string.ec_no_val) : rankingOutOf)
					+ " ("
					+ getResources().getString(R.string.ec_similar_cars) + ")";

			String ranking2 = gdModel.getRankingAll(model.getActivePeriod());
			String rankingOutOf2 = gdModel.getRankingAllOutOf(model
					.getActivePeriod());

			String text2 = getResources()
					.getString(R.string.ec_rank_label)
					+ " "
					+ (ranking2 == null ? getResources().getString(
							R.string.ec_no_val) : ranking2)
					+ " "
					+ getResources().getString(R.string.ec_of)
					+ " "
					+ (rankingOutOf2 == null ? getResources().getString(
							R.string.ec_no_val) : rankingOutOf2)
					+ " ("
					+ getResources().getString(R.string.ec_all_cars) + ")";

			gdRankCategoryAdapter.getItem(1).value = text;

			gdRankCategoryAdapter.getItem(0).value = text2;
			gdRankCategoryAdapter.notifyDataSetChanged();

			// update ranking for the selected category
			if (spinner.getSelectedItemPosition() == 0) {

				// all cars
				setRankAsString(ranking2, rankingOutOf2);
			} else {
				setRankAsString(ranking, rankingOutOf);
			}

		} else {

			DriverBehaviourModel dbModel = (DriverBehaviourModel) model;
			// setting the classification index
			setRankAsString(dbModel.getRanking(model.getActivePeriod()), null);
		}

	}

	/**
	 * ArrayAdapter displays toString(), so useName decides whether the name or the rank text
	 * appears.
	 */
	class GreenDrivingRankCategory {

		boolean useName = true;
		String categName = null;
		String value = null;

		GreenDrivingRankCategory(String categName, String value) {
			this.categName = categName;
			this.value = value;
		}

		@Override
		public String toString() {

			String val = categName;

			if (!useName) {
				val = value;
			}

			return val;
		}
	}

	/**
	 * The rank number shows only for the driver behaviour model with a nonzero rank.
	 */
	private void updateTrophyRankViewVisibility() {

		if (trophyRankView == null || model == null) {
			return;
		}

		if (model instanceof DriverBehaviourModel) {

			if (rank == 0) {
				trophyRankView.setVisibility(View.GONE);
			} else {
				trophyRankView.setVisibility(View.VISIBLE);
			}

		} else {
			trophyRankView.setVisibility(View.GONE);
		}
	}

	private int getTextViewVisibility() {

		if (ecoRank == 0) {
			return View.VISIBLE;
		} else {
			return View.GONE;
		}
	}

	/**
	 * The spinner is hidden for the driver behaviour model, for rank 0 and when no rank is known.
	 */
	private int getSpinnerVisibility() {

		if (model instanceof DriverBehaviourModel || ecoRank == 0
				|| ecoRank == -1) {
			return View.GONE;
		} else {
			return View.VISIBLE;
		}
	}

}
