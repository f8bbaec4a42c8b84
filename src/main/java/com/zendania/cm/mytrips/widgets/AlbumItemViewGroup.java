package com.zendania.cm.mytrips.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendania.cm.R;
import com.zendania.cm.ecodrive.Utils;
import com.zendania.cm.mytrips.model.Album;

/**
 * This is a complex widget for an album item in a list of albums.
 * It contains:
 * 		- A photo,
 * 		- The photo count, 
 * 		- The album name, 
 * 		- An "(X)" icon to clear all the album title,
 * 		- A line under the album name,
 * 		- A "(-)" icon to remove the album,
 * 		- The edit text field for the album title, which is editable
 * 		  when in edit mode.
 */
public class AlbumItemViewGroup extends ViewGroup {
	
	private AlbumItemView itemView = null;
	private EditText albumNameFld = null;
	private ImageView removeBtn = null;
	private ImageView clearTitleBtn = null;
	View lineBorder = null;
	ViewGroup itemViewGroup = null;
	int viewWidth = 0;
	private boolean editModeOn = false;
	int fldBottomMargin = 0;
	float lineBorderW = 0;
	/**
	 * -1 until setItemPosition is called.
	 */
	private int itemPos = -1;
	/**
	 * -1 until setAlbum is called, which is what getAlbumId reports.
	 */
	private int albumId = -1;
	private float density = 0;
	
	public AlbumItemViewGroup(Context context) {
		super(context);
		init(context, null);
	}
	
    public AlbumItemViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
    
    public AlbumItemViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
    
    private void init(Context context, AttributeSet attrs){
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	if (inflater != null){
    		ViewGroup tempVG = (ViewGroup)inflater.inflate(R.layout.mt_album_item, this, true);
    		// The inflated layout root is the first child of this view.
    		itemViewGroup = (ViewGroup)tempVG.getChildAt(0);
    		
    		itemView = (AlbumItemView)itemViewGroup.findViewById(R.id.mt_album_item_view);
    		albumNameFld = (EditText)itemViewGroup.findViewById(R.id.mt_album_item_name_fld);
    		lineBorder = itemViewGroup.findViewById(R.id.mt_album_title_line);
    		removeBtn = (ImageView)itemViewGroup.findViewById(R.id.mt_album_remove);
    		clearTitleBtn = (ImageView)itemViewGroup.findViewById(R.id.mt_clear_album_title);
    		
    		density = getResources().getDisplayMetrics().density;
    		// 4dp and 2dp converted to pixels. For example, density 2.0 gives an 8 px field margin
    		// and a 4 px line.
    		fldBottomMargin = (int)(4*density);
    		lineBorderW = 2*density;
    	}
    }
    
    /**
     * setEditModeOn only acts on a change, so a view that starts with edit mode off gets its
     * read-only look here instead.
     */
    protected void onAttachedToWindow(){
    	super.onAttachedToWindow();
    	if (!editModeOn){
	    	albumNameFld.getBackground().setAlpha(0);
			albumNameFld.setFocusableInTouchMode(false);
			albumNameFld.setCursorVisible(false);
    	}
		
    	// Returning true on ACTION_DOWN is what lets this listener receive the later ACTION_UP.
    	// The title is cleared only on the UP.
    	clearTitleBtn.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP){
					albumNameFld.setText("");
				}
				// This is to consume the event and block it 
				// for any other listener.
				return true;
			}
		});
    }
    
    /**
     * itemView is measured first because its height becomes this view's height. The inner layout
     * is then forced to exactly that size.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	viewWidth = Utils.measure(widthMeasureSpec, 200);
		itemView.measure(widthMeasureSpec, heightMeasureSpec);
		
		int viewHeight = itemView.getMeasuredHeight();
		itemViewGroup.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		
		setMeasuredDimension(viewWidth , viewHeight);
    }
    
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
    	// The inflated layout is laid out first so its children have sizes. The steps below then
    	// read those sizes and override the positions of the field, line and buttons.
    	itemViewGroup.layout(0, 0, r-l, b-t);
    	
    	// The field starts right after the photo. Its own left padding is subtracted so its text
    	// lines up with itemView's text. For example, 10 + 80 - 8 + 6 = 88.
    	int fldLeft = (int) (itemView.getLeftPadding() + itemView.getPhotoWidth()- 
				albumNameFld.getPaddingLeft() +	itemView.getTextRightPadding());
		int fldHeight = albumNameFld.getHeight();
		// The field's bottom sits fldBottomMargin above the photo count rectangle.
		int fldTop = itemView.getHeight() - itemView.getPhotoCountRectHeight() - fldBottomMargin - fldHeight;
		int fldBottom = fldTop + fldHeight;
		int rBtnWidth = removeBtn.getWidth();
		int rBtnLeft = viewWidth - itemView.getRightPadding() - rBtnWidth;
		// The line overlaps the lower part of the field. The 10 is raw pixels and is not
		// density-scaled.
		int lineTop = (int) (fldBottom - lineBorderW - 10);
		
		// Update the edit text field.
		albumNameFld.layout(fldLeft, fldTop, rBtnLeft, fldTop + fldHeight);
		
		// Update the line.
		lineBorder.layout(fldLeft, lineTop, rBtnLeft + rBtnWidth, (int) (lineTop + lineBorderW));
		
		// The buttons are placed only in edit mode; otherwise they are GONE.
		if (editModeOn){
			// Update the remove button.
			float rBtnVM = 2*density;
			float rBtnHM = 2*density;
			// The remove button is shifted 2dp right of rBtnLeft and its top is aligned with
			// itemView's top padding.
			removeBtn.layout((int)(rBtnLeft + rBtnHM), 
					itemView.getTopPadding(), 
					(int)(rBtnLeft + rBtnHM + removeBtn.getWidth()), 
					itemView.getTopPadding() + removeBtn.getHeight());
			
			// Update the clear album title button.
			int clearTitleBtnFullRectHeight = (int)(clearTitleBtn.getHeight() + 2*rBtnVM);
			int clearTitleBtnTop = (int)(fldTop + albumNameFld.getBaseline() - 
					(clearTitleBtnFullRectHeight-rBtnVM) + 3*density);
			clearTitleBtn.layout(rBtnLeft, clearTitleBtnTop, 
					(int)(rBtnLeft + clearTitleBtn.getWidth() + 2*rBtnHM), 
					clearTitleBtnTop + clearTitleBtnFullRectHeight);
		}
    }
    
    public boolean isEditModeOn(){
    	return editModeOn;
    }
    
    /**
     * Available for turning edit mode on and off in the album list item view. 
     * In edit mode the album name is shown in an editable text box with the
     * remove and clear buttons, else the name is shown over a line border. 
     */
    public void setEditModeOn(boolean editModeOn){
    	// Calls that repeat the current mode do nothing, so they don't relayout or clear focus.
    	if (this.editModeOn != editModeOn){
	    	this.editModeOn = editModeOn;
	    	
	    	itemView.setEditModeOn(editModeOn);
	    	
	    	if (editModeOn){
	    		lineBorder.setVisibility(View.GONE);
	    		albumNameFld.getBackground().setAlpha(255);
				removeBtn.setVisibility(View.VISIBLE);
				clearTitleBtn.setVisibility(View.VISIBLE);
				albumNameFld.setFocusableInTouchMode(true);
				albumNameFld.setCursorVisible(true);
	    	} else {
	    		// Alpha 0 hides the edit box look while keeping its background and padding.
	    		albumNameFld.getBackground().setAlpha(0);
	    		lineBorder.setVisibility(View.VISIBLE);
				removeBtn.setVisibility(View.GONE);
				clearTitleBtn.setVisibility(View.GONE);
				albumNameFld.setFocusableInTouchMode(false);
				albumNameFld.setCursorVisible(false);
				// Focus is dropped so the field isn't left focused once it can't take touch focus.
				albumNameFld.clearFocus();
	    	}
	    	
	    	// Lay out the children again for the new mode.
	    	requestLayout();
    	}
    }
    
    /**
     * album must not be null.
     */
    public void setAlbum(Album album){
		
    	albumId = album.getId();
		albumNameFld.setText(album.getName());
		itemView.setAlbum(album);
	}
    
    public String getAlbumName(){
    	return albumNameFld.getText().toString();
    }
    
    /**
     * Returns the album's id.
     * It returns -1 if no album has been set.
     */
    public int getAlbumId(){
    	return albumId;
    }
    
    public ImageView getRemoveBtn(){
    	return removeBtn;
    }
    
    public View getItemView(){
    	return itemView;
    }
    
    public void focusOnField(){
    	albumNameFld.requestFocus();
    }
    
    /**
     * Removes focus from editText field.
     */
    public void clearFocusFromField(){
    	albumNameFld.clearFocus();
    }
    
    public void setItemPosition(int pos){
    	this.itemPos = pos;
    	
    	// Each child is tagged with the row position so shared listeners can tell which row an
    	// event came from.
    	removeBtn.setTag(Integer.valueOf(pos));
    	itemView.setTag(Integer.valueOf(pos));
    	albumNameFld.setTag(Integer.valueOf(pos));
    }
    
    public int getItemPosition(){
    	return itemPos;
    }
    
    public void setFldOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener){
    	albumNameFld.setOnFocusChangeListener(onFocusChangeListener);
    }
    
    public void setFldOnTouchListener(OnTouchListener onTouchListener){
    	albumNameFld.setOnTouchListener(onTouchListener);
    }
    
    public void setFldOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener, int imeOption){
    	albumNameFld.setImeOptions(imeOption);
    	albumNameFld.setOnEditorActionListener(onEditorActionListener);
    }

}
