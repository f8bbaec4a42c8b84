/*
 * Adapts an AlbumModel into a ListView of AlbumItemViewGroup rows, with a view mode where
 * releasing a touch on a row selects its album and an edit mode where rows can be renamed and
 * removed. Entering edit mode through setEditModeOn makes the adapter work on a copy of the model,
 * and leaving without saving puts the original back. getView tags each row with its position and
 * attaches listeners that are created once and shared by all rows; these listeners read the tag
 * back to find their row. currItemViewMap keeps the newest row view per position, so listeners can
 * clear focus on every row or move focus to the next one. setAlbumModel has to be called before
 * the list is shown, because getCount reads the model directly.
 */
package com.zendania.cm.mytrips;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zendania.cm.cardetails.Utils;
import com.zendania.cm.mytrips.model.AlbumModel;
import com.zendania.cm.mytrips.widgets.AlbumItemViewGroup;

import java.util.HashMap;
import java.util.Iterator;

public class AlbumListAdapter extends BaseAdapter {
	
	private AlbumModel albumModel = null;
	/**
	 * Holds the model as it was before edit mode began; it is set only while edit mode is on and
	 * is restored if edit mode ends without saving.
	 */
	private AlbumModel editedAlbumModel = null;
	
	private ListView listView = null;
	private Activity activity = null;
	
	private OnTouchListener removeBtnClickListener = null;
	private OnTouchListener itemTouchedListener =  null;
	private OnFocusChangeListener nameFldFocusLostListener = null;
	private OnEditorActionListener editorActionListener = null;
	
	private boolean editModeOn = false;
	/**
	 * Position of the last row released by touch, or -1 when there is none or after a removal.
	 */
	private int selectedItem = -1;
	
	/**
	 * Name field that last gained focus in edit mode, kept so the remove handler can commit its
	 * text first.
	 */
	private EditText lastFocusedFld = null;
	
	/**
	 * Maps each position to the last row view built for it, so listeners can reach neighbouring
	 * rows.
	 */
	private HashMap<Integer, AlbumItemViewGroup> currItemViewMap = new HashMap<Integer, AlbumItemViewGroup>();
	
	
	public AlbumListAdapter(Activity activity, ListView listView) {
		this.activity = activity;
		this.listView = listView;
	}
	
    public int getCount() {
		return albumModel.size();
    }

    public Object getItem(int pos) {
		return albumModel.getAlbumAt(pos);
    }
    
    @Override
    public long getItemId(int position) {
            return position;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// When the edit mode is turned ON(or OFF), a de-association of the ItemViewGroups to the listener happens.
		// At this time the only way to do the de-association is to destroy/create a new view (The listener are held in the view itself)  
		if(editModeOn) { convertView = null;}
		
		if(convertView == null) {
			convertView = new AlbumItemViewGroup(activity);				
			
			//Clear any previous listener
			AlbumItemViewGroup prevView = currItemViewMap.get(position);
			if(prevView != null) {
				prevView.setOnTouchListener(null);
				prevView.setFldOnTouchListener(null);
				prevView.setFldOnFocusChangeListener(null);
				prevView.getRemoveBtn().setOnTouchListener(null);
				prevView.setFldOnEditorActionListener(null, -1);
			}
			
			// Replacing the entry leaves only the newest view for each position reachable through
			// the map.
			currItemViewMap.put(position, (AlbumItemViewGroup)convertView);
		}//end if		
		
		AlbumItemViewGroup albumView = (AlbumItemViewGroup) convertView;
		
		albumView.setAlbum(albumModel.getAlbumAt(position));
		albumView.setEditModeOn(editModeOn);
		albumView.setItemPosition(position);
		// Every listener gets the row's position from this tag through getPosition.
		albumView.setTag(position);
		
		albumView.setOnTouchListener(getItemTouchedListener());
		albumView.setFldOnTouchListener(getItemTouchedListener());
		
		if(editModeOn) {
			albumView.setFldOnFocusChangeListener(getNameFldFocusLostListener());
			albumView.getRemoveBtn().setOnTouchListener(getRemoveBtnTouchListener());
			// The last row gets a Done key that hides the keyboard and the others get Next; with 3
			// albums, rows 0 and 1 get Next and row 2 gets Done.
			int action = (position == (albumModel.size()-1))?EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
			albumView.setFldOnEditorActionListener(getEditorActionListener(), action);
		}
		
		
		return convertView;
	}
	
	void setAlbumModel(AlbumModel albumList) {
		albumModel = albumList;
	}
	
	AlbumModel getAlbumModel() { return albumModel; }
	
	public void setEditModeOn(boolean on, boolean saveChanges) {
		
		if(editModeOn != on) {
			editModeOn = on;
			if(editModeOn) {
				//Save the album model when we enter in Edit mode, since cannot modify during the edition
				editedAlbumModel = albumModel;
				// Edits go to this copy, so discarding them only means swapping the saved instance
				// back.
				albumModel = new AlbumModel(albumModel);
			}
			else {
				// When saving, the edited copy simply stays as the model.
				if(!saveChanges) { albumModel = editedAlbumModel; }				
				editedAlbumModel = null;
			}
			notifyDataSetChanged();
		}
	}
	
	public boolean isEditModeOn() { return editModeOn; }	
	public int getSelectedItem() { return selectedItem; }
	
	private OnTouchListener getItemTouchedListener() {
		if(itemTouchedListener == null) {
			itemTouchedListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP) {
						int pos = getPosition(view.getTag());
						if(pos != -1) {
							selectedItem = pos;
							// In view mode the selection is passed to the model; in edit mode only
							// selectedItem changes.
							if(!editModeOn) {	albumModel.selectAlbumAt(pos); }
						}
					}
					// Returning false for text fields lets the EditText handle the touch itself,
					// for example to take focus; other views consume the touch.
					return (view instanceof EditText)?false:true;
				}
			};
		}

		return itemTouchedListener;
	}
	
	private OnTouchListener getRemoveBtnTouchListener() {
		
		if(removeBtnClickListener == null) {
			removeBtnClickListener = new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
			
					if(event.getAction() == MotionEvent.ACTION_UP) {
						final int pos = getPosition(v.getTag());		
						if(pos != -1) {
							
							// The pending name is committed before removal, and its focus listener
							// is detached so the focus clearing below does not commit it a second
							// time.
							if(lastFocusedFld != null) { 
								updateAlbumName(lastFocusedFld);
								lastFocusedFld.setOnFocusChangeListener(null);
								lastFocusedFld = null;
							}
							
							//Ensure all is flds are out of focus to prevent unexpected position
							Iterator<AlbumItemViewGroup> iter = currItemViewMap.values().iterator();
							while(iter.hasNext()) {	iter.next().clearFocusFromField();	}
							
							// The removal is posted so it runs after the focus changes above; the
							// list is refreshed only when removeAlbumAt returns a non-null value.
							v.post(new Runnable() {
								
								@Override
								public void run() {
									if(albumModel.removeAlbumAt(pos) != null) {
										notifyDataSetChanged();
										selectedItem = -1;
										Utils.hideKeyboard(activity, listView);
									}
								}
							});
						}	
					}//end if ACTION_UP
					
					return true;
				}//end onTouch
			};						
		}//end if
		
		return removeBtnClickListener;
	}//end function
	
	private OnFocusChangeListener getNameFldFocusLostListener() {
		if(nameFldFocusLostListener == null) {
			nameFldFocusLostListener = new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Losing focus writes the text to the album at the field's tagged position;
					// gaining focus records the field for the remove handler.
					if(!hasFocus) { updateAlbumName((EditText)v); }
					else { lastFocusedFld = (EditText)v; }			
				}
			};
		}
		
		return nameFldFocusLostListener;
	}
	
	private OnEditorActionListener getEditorActionListener() {
		if(editorActionListener == null) {
			editorActionListener = new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {					
					// For any other action the method returns false, so the editor's default
					// handling still runs.
					if(actionId == EditorInfo.IME_ACTION_NEXT) { focusNextAlbumFld(v.getTag()); }
					else if(actionId == EditorInfo.IME_ACTION_DONE) {
						Utils.hideKeyboard(activity, listView);
					}
					else { return false; }
					
					return true;
				}
			};
		}
		return editorActionListener;
	}
	
	private void updateAlbumName(EditText fld) {
		int pos = getPosition(fld.getTag());		
		// The bounds check keeps a tag left over from a removed row from indexing past the end of
		// the model.
		if(pos != -1 && pos >= 0 && pos < albumModel.size()) { 
			albumModel.getAlbumAt(pos).setName(fld.getText().toString());
		}
	}
	
	private int getPosition(Object tag) {
		int position = -1;  
		
		if(tag != null) {
			try {
				// The tag is parsed from its string form, so an Integer tag of 4 gives 4 and a
				// non-numeric tag gives -1.
				position = Integer.valueOf(tag.toString());
			}
			catch(NumberFormatException e) {position = -1;	}
		}		
		return position;
	}
	
	private void focusNextAlbumFld(Object fldTag) {
		int pos = getPosition(fldTag);
		if(pos != -1) {
			// Only rows that have already been built are in the map; if the next row has none,
			// nothing happens.
			final AlbumItemViewGroup nextItem = currItemViewMap.get(pos+1);
			if(nextItem != null) {
				listView.setSelection(pos+1); //Need to scroll the list view down
				// Focusing is posted so that it runs after setSelection has scrolled the list.
				nextItem.post(new Runnable() {	
					@Override
					public void run() { nextItem.focusOnField();	}
				});				
			}
		}
	}//end method
}//end class
