/*
 * Shows the user's photo albums as a list, or a cameraman picture when there are none, and lets
 * the user create albums, rename them in an edit mode and open one in LocatePhotosActivity.
 * onCreateView resolves the storage folders and builds the adapter, and initModel loads an
 * AlbumModel from those folders into that adapter. onResume then calls adjustUI to choose between
 * the list and the cameraman. Renames and new albums are written back with AlbumModel.persist, and
 * an OK result from LocatePhotosActivity reloads the model. The two folders are static, so the
 * static loadModel and persistModel helpers share them with every instance.
 */
package com.zendania.cm.mytrips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zendania.android.navigation.AbstractNavigationFragment;
import com.zendania.cm.MainApplication;
import com.zendania.cm.R;
import com.zendania.cm.cardetails.widgets.OKCancelButtonBar;
import com.zendania.cm.mytrips.model.Album;
import com.zendania.cm.mytrips.model.AlbumModel;
import com.zendania.cm.mytrips.model.AlbumModelListener;
import com.zendania.cm.mytrips.widgets.AlbumItemViewGroup;
import com.zendania.cm.mytrips.widgets.CameramanView;
import com.zendania.cm.mytrips.widgets.SingleInputDialog;

import java.io.File;

public class MyTripsFragment extends AbstractNavigationFragment {
    public static final String MY_TRIPS_FOLDER = "my_trips";
	/**
	 * Request code that ties showAlbumPhotos to the reload in onActivityResult.
	 */
	private static final int LOCATE_PHOTOS_RSTL_CODE = 101;
    CameramanView cameramanView = null;
    ListView albumListView = null;
    private OKCancelButtonBar editBtnBar = null;
    private MenuItem editAlbumsItem = null;
    private Button newAlbumBtn = null;
    private AlbumListAdapter listAdapter = null;
    private AlbumModelListener modelListener = null;
    /**
     * Set in onCreateView; the static loadModel and persistModel read these, so they stay null
     * until some instance has created its view.
     */
    private static File appFolder = null;
    private static File appPhotoFolder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Reports one screen view to the app-wide analytics tracker each time the fragment is
	    // created.
	    Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
	    t.setScreenName("MyTrips");
	    t.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// don't allow default resizing activity mode
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
       
        // inflate main view
        View v = inflater.inflate(R.layout.my_trips_fragment, container, false);
        
        // lookup UI components
        cameramanView = (CameramanView)v.findViewById(R.id.mt_cameraman_view);
        albumListView = (ListView)v.findViewById(R.id.mt_photo_album_list);
        newAlbumBtn = (Button)v.findViewById(R.id.mt_new_album_btn);
        editBtnBar = (OKCancelButtonBar)v.findViewById(R.id.mt_ok_cancel_bar);
        albumListView.setItemsCanFocus(true); //needed to receive focus & click from title bar button (editBtn)
        
        // prepare locations
        appFolder = getActivity().getDir(MY_TRIPS_FOLDER, Context.MODE_PRIVATE);
        // Photos go under the app's external Pictures directory only when external storage is
        // mounted writable, otherwise under internal files storage; the album data folder
        // appFolder is always private internal storage.
        if(com.zendania.cm.mytrips.Utils.isExternalStorageWritable()) {
            appPhotoFolder = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), MY_TRIPS_FOLDER);
        } else {
            appPhotoFolder = new File(getActivity().getFilesDir(), MY_TRIPS_FOLDER);
        }
        
        // associate listener to new album button click
        newAlbumBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                promptForAlbumName();
            }
        });
        
        // register click listeners
        editBtnBar.getDoneButton().setOnClickListener(new View.OnClickListener() {
         	public void onClick(View v) {
         		// Done leaves edit mode and keeps the typed names; Cancel below leaves it and
         		// restores the names from the model.
         		setEditModeOn(false, true);
         	}
        });
        editBtnBar.getCancelButton().setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
         		setEditModeOn(false, false);
         	}
        });
        cameramanView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Create_Album event is sent for every touch event delivered here, before the
				// action is checked, and returning false leaves the event unconsumed.
				final Tracker t = ((MainApplication)getActivity().getApplication()).getGlobalTracker();
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("MyTrips")
                        .setAction("Create_Album")
                        .setLabel("MyTrips_Create_Album")
                        .build());
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					float x = event.getX();
					float y = event.getY();
					// Only a press that lands inside the figure, as tested by
					// CameramanView.contains, opens the name dialog.
					if(cameramanView.contains(x, y)) {
						promptForAlbumName();
					}
				}
				return false;
			}
		});
		// The adapter must exist before initModel, which hands it the loaded model; it is attached
		// to the list only later, in adjustUI.
		listAdapter = new AlbumListAdapter(getActivity(), albumListView);
        // load albums or show cameraman
       initModel();

        return v;
	}

    /**
     * Creates the listener once and reuses it, so setEditModeOn can detach and reattach the same
     * instance; only a selection does anything, opening that album's photos.
     */
    private AlbumModelListener getModelListener() {
        if(modelListener == null) {
            modelListener = new AlbumModelListener() {

                @Override
                public void albumSelected(int position) {
                    showAlbumPhotos(listAdapter.getAlbumModel().getAlbumAt(position));   
                }
                
                public void albumRemoved() {
                }

                @Override
                public void albumAdded() {
                }

            };
        }
        return modelListener;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Skips UI work when the fragment has no activity or its activity is closing.
    	if(getActivity() == null || getActivity().isFinishing()) {
    		return;
    	}
    	adjustUI();
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.my_trips, menu);
        // Kept so setEditModeOn can hide the edit item while editing; it is null until the menu
        // has been created.
        editAlbumsItem = menu.findItem(R.id.my_trips_edit_item);
       
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.my_trips_edit_item) {
        	setEditModeOn(true, false);
        }
        // Every item is reported as handled, not only the edit item.
        return true;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == LOCATE_PHOTOS_RSTL_CODE) {
            // initModel replaces the adapter's model, so the album is looked up afterwards in the
            // fresh one.
            initModel(); // reload albums first because photos were added
            // refresh album preview thumbnails
            int albumId = data.getIntExtra("albumId", -1);
            // A missing albumId extra gives -1; only rows currently attached to the list are
            // searched, and the search stops at the first match.
            Album album = listAdapter.getAlbumModel().getAlbum(albumId);
            for(int i=0; i < albumListView.getChildCount(); i++) {
                View listItem = albumListView.getChildAt(i);
                if(listItem instanceof AlbumItemViewGroup) {
                    AlbumItemViewGroup albumItem = (AlbumItemViewGroup)listItem;
                    if(albumItem.getAlbumId() == albumId) {
                        albumItem.setAlbum(album);
                        albumItem.requestLayout();
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Builds a fresh AlbumModel from the two folders on each call; the listener is attached after
     * the model is handed to the adapter.
     */
    private void initModel() {
    	// load model
        AlbumModel model = new AlbumModel();
        model.load(appFolder, appPhotoFolder);
        listAdapter.setAlbumModel(model);
    	model.setAlbumModelListener(getModelListener());
    }
    
    private void setEditModeOn(boolean editModeOn, boolean saveChanges) {
		// Repeated calls for the current mode do nothing, so the toggle below always lands on
		// editModeOn.
		if(listAdapter.isEditModeOn() == editModeOn) {  
			// already in the requested mode
			return;
		}
		if(editModeOn) { // disable listener for edit mode, to avoid listening to child changes with view bubble up
			listAdapter.getAlbumModel().setAlbumModelListener(null);
		}
    	// invert edit mode
        listAdapter.setEditModeOn(!listAdapter.isEditModeOn(), saveChanges);
        if(!listAdapter.isEditModeOn()) { // view mode
        	// Back in view mode, tapping an album opens it again.
        	listAdapter.getAlbumModel().setAlbumModelListener(getModelListener());
        }
        
        final RelativeLayout.LayoutParams listViewLayoutParams =  
        			(RelativeLayout.LayoutParams)albumListView.getLayoutParams();

        AlbumModel model = listAdapter.getAlbumModel();
        if(!listAdapter.isEditModeOn()) {
        	com.zendania.cm.cardetails.Utils.hideKeyboard(getActivity(), this.getView());
        	editBtnBar.setVisibility(View.GONE);
        	newAlbumBtn.setVisibility(View.VISIBLE);
        	// Passing 0 clears the old ABOVE anchor before the list is anchored above the
        	// new-album button; edit mode does the same with the button bar.
        	listViewLayoutParams.addRule(RelativeLayout.ABOVE, 0);
        	listViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mt_new_album_btn);
            // copy new names to albums
            for (int i=0; i < albumListView.getChildCount(); i++) {
                View listItem = albumListView.getChildAt(i);
                // check instance of album item view group because progress is also there
                if(listItem instanceof AlbumItemViewGroup) {
                    AlbumItemViewGroup albumItem = (AlbumItemViewGroup)listItem;
                    // Only rows attached to the list are visited, and a position outside the model
                    // is skipped. Saving copies each row's typed name into its album; cancelling
                    // resets the row from the model, dropping the typed text.
                    if(albumItem.getItemPosition() >=0 && albumItem.getItemPosition() < model.size()) {
                        if(saveChanges) {
                            model.getAlbumAt(albumItem.getItemPosition()).setName(albumItem.getAlbumName());
                        } else {
                        	albumItem.setAlbum(model.getAlbumAt(albumItem.getItemPosition()));
                        }
                    }
                }
            }
            if(saveChanges) {
        		model.persist(appFolder);
        		// A model left empty after saving switches the screen to the cameraman at once.
        		if(model.size() == 0) {
        			adjustUI();
        		}
        	}
        } else {
        	listViewLayoutParams.addRule(RelativeLayout.ABOVE, 0);
        	listViewLayoutParams.addRule(RelativeLayout.ABOVE, R.id.mt_ok_cancel_bar);
        	editBtnBar.setVisibility(View.VISIBLE);
        	newAlbumBtn.setVisibility(View.GONE);
        }
        
        // Relies on onCreateOptionsMenu having already set editAlbumsItem.
        editAlbumsItem.setVisible(!listAdapter.isEditModeOn());
	}
    
    private void promptForAlbumName() {
        final SingleInputDialog dlg = new SingleInputDialog(getActivity());
        dlg.setTitle(R.string.mt_create_album_dlg_title);
        dlg.setOKAction(new Runnable() {
            
            @Override
            public void run() {
                // Runs only when the dialog's OK action fires; the entered text goes to
                // createNewAlbum unchanged.
                createNewAlbum(dlg.getValue());
            }
        });
        dlg.show();
    }
    
    /**
     * use one of load methods before
     * @param name
     */
    private void createNewAlbum(String name) {
        AlbumModel model = listAdapter.getAlbumModel();
        Album album = model.addAlbum(name, appPhotoFolder);
        // The adapter is told first so the list knows about the new last row at size-1 before
        // scrolling to it.
        listAdapter.notifyDataSetChanged();
        albumListView.smoothScrollToPosition(model.size()-1);
        // The album list is written to appFolder before LocatePhotosActivity opens on the new
        // album.
        model.persist(appFolder);
        showAlbumPhotos(album);
    }
    
    private void adjustUI() {
        // With no albums the cameraman invites creating the first one and the new-album button is
        // hidden; otherwise the adapter is attached again on every call, and this is the only
        // place it is set on the list.
        if (listAdapter.getAlbumModel().size() == 0) {
            cameramanView.setVisibility(View.VISIBLE);
            albumListView.setVisibility(View.GONE);
            newAlbumBtn.setVisibility(View.GONE);
        } else {
            albumListView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            cameramanView.setVisibility(View.GONE);
            albumListView.setVisibility(View.VISIBLE);
            newAlbumBtn.setVisibility(View.VISIBLE);
        }
    }
    
    private void showAlbumPhotos(Album album) {
        // onActivityResult reads an albumId extra from the result to find the row whose preview it
        // refreshes.
        Intent indent = new Intent(getActivity(), LocatePhotosActivity.class);
        indent.putExtra("albumId", album.getId());
        indent.putExtra("zoomToPhotos", true);
        startActivityForResult(indent, LOCATE_PHOTOS_RSTL_CODE);
    }
    
    public File getAppPhotoFolder() {
        return appPhotoFolder;
    }
    
    /**
     * Loads a model without a fragment instance, using the static folders.
     */
    static AlbumModel loadModel() {
    	AlbumModel model = new AlbumModel();
        model.load(appFolder, appPhotoFolder);
        return model;
    }
    
    /**
     * Returns whatever AlbumModel.persist reports for appFolder.
     */
    static boolean persistModel(AlbumModel model) {
    	return model.persist(appFolder);
    }

}
