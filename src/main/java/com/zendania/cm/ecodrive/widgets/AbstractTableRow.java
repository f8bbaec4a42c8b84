package com.zendania.cm.ecodrive.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendania.cm.ecodrive.Utils;

/**
 * A row made of one layout, inflated from the subclass resource. That layout holds the name view
 * and then the value view as its first two children.
 */
public abstract class AbstractTableRow extends ViewGroup {

	protected String attrName = null;
	protected String attrVal = null;

	// text view that will display the row name
	protected TextView attrNameView = null;
	// text view that will display the value
	protected TextView attrValView = null;

	// row view (this is defined in the layout xml file)
	ViewGroup rowView = null;

	public AbstractTableRow(Context context) {
		super(context);
		init(context);
	}

	public AbstractTableRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AbstractTableRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {

			// NOTE: I set 'this' as the 'parent'. The parent then basically
			// becomes this viewgroup object.
			// The actual content view is the first child of the ViewGroup, that
			// is why I get the first child
			// and this becomes the actual row view.
			rowView = (ViewGroup) inflater.inflate(getRowViewResId(), this,
					true);
			// With attachToRoot set to true, inflate returns this view group. The inflated layout
			// root is therefore its first child. If no inflater is available, rowView stays null.
			rowView = (ViewGroup) rowView.getChildAt(0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// 200 is passed to Utils.measure as the default size for both dimensions.
		int w = Utils.measure(widthMeasureSpec, 200);
		int h = Utils.measure(heightMeasureSpec, 200);

		setMeasuredDimension(w, h);
		// The inflated row is forced to exactly this row's measured size.
		rowView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// this actually displays the view we inflated from xml (in init(), this
		// viewgroup is supposed to have one child view
		rowView.layout(0, 0, r - l, b - t);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Text given to init(String, String) is only stored. It reaches the views here, when the
		// row is attached.
		attrNameView = (TextView) rowView.getChildAt(0);
		attrValView = (TextView) rowView.getChildAt(1);

		attrNameView.setText(attrName);
		attrValView.setText(attrVal);
	}

	/**
	 * This is called from the constructor, so it must not depend on subclass fields.
	 */
	protected abstract int getRowViewResId();

	protected void init(String attrName, String attrVal) {
		this.attrName = attrName;
		this.attrVal = attrVal;
	}

	ViewGroup getMainView() {
		return rowView;
	}
}
