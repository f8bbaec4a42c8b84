/*
 * Hosts a tabbed settings screen: two SettingsFragment pages in a ViewPager, with action bar tabs
 * and pager kept in step in both directions. onCreate builds the fragment list, the listeners and
 * the adapter, and it must assign tabListener before calling initialiseActionBar so that the tabs
 * receive it. The adapter is attached to the pager later, when an empty background task completes.
 * Done asks every page to save through updateSettings and then closes; Cancel and the Up button
 * close without saving.
 */
package com.zendania.cm;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.zendania.cm.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class MainSettingsActivity extends BaseFragmentActivity
{

    @SuppressWarnings("unused") private final Logger log = Logger.getLogger(getClass().toString());

    private Button cancelButton;
    protected ViewPager pager;
    protected FragmentStatePagerAdapter adapter;
    private Button doneButton;
    /**
     * Pages in display order; index i here is pager position i and tab position i, and Done walks
     * the list by its size.
     */
    private List<SettingsFragment> fragments;
    /**
     * Null until onCreate assigns it; initialiseActionBar reads it when it builds the tabs.
     */
    private ActionBar.TabListener tabListener;
    private ActionBar actionBar;

    private void initialiseActionBar(){
      
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    
        // Tabs are added in the same order as the fragments list, because a tab's position is used
        // directly as the pager page index.
        ActionBar.Tab tab = actionBar.newTab()
            .setIcon(R.drawable.h2t_tab_favourites_features_selector)
            .setTabListener(tabListener);
        actionBar.addTab(tab);

        tab = actionBar.newTab()
            .setIcon(R.drawable.h2t_tab_favourites_destinations_selector)
            .setTabListener(tabListener);
        actionBar.addTab(tab);
        actionBar.setDisplayHomeAsUpEnabled(true);      
    }
  @Override
  public void onCreate(Bundle savedInstanceState){
        
    super.onCreate(savedInstanceState);
        
    setContentView(R.layout.main_settings_layout);

    MainApplication application = ((MainApplication) getApplication());
    application.setFonts(findViewById(android.R.id.content));

    pager = (ViewPager) findViewById(R.id.settings_view_pager);
        
    fragments = new ArrayList<SettingsFragment>();
    FavouritesSettingsFragment favouritesFragment = new FavouritesSettingsFragment();
    fragments.add(favouritesFragment);
    HereToThereSettingsFragment httFragment = new HereToThereSettingsFragment();     
    fragments.add(httFragment);
        
    ViewPager.OnPageChangeListener ViewPagerListener = new ViewPager.SimpleOnPageChangeListener(){

      @Override
      public void onPageSelected(int position){
        super.onPageSelected(position);
        // Mirrors a swipe onto the tabs so that the selected tab follows the visible page.
        actionBar.setSelectedNavigationItem(position);
      }
    };
    pager.setOnPageChangeListener(ViewPagerListener);
      
    tabListener = new ActionBar.TabListener()
    {
        
      @Override
      public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
      {
        // Selecting a tab moves the pager; together with the page listener, this keeps tabs and
        // pages in step.
        pager.setCurrentItem(tab.getPosition());
      }
        
      @Override
      public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){
          
      }
    
      @Override
      public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){
          
      }
    };
     
    getActionBar().setDisplayHomeAsUpEnabled(true);
    getActionBar().setTitle(getString(R.string.favourites_title));
    // Must run after tabListener is assigned above, because each tab takes the field's value at
    // the moment it is created.
    initialiseActionBar();
        
    doneButton = (Button)findViewById(R.id.ok_favourites_btn);
    cancelButton = (Button)findViewById(R.id.cancel_favourites_btn);
        
    cancelButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        finish();
      }
    });
        
    doneButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v)
      {                
        // instantiateItem returns the fragment the adapter holds for that position and creates it
        // if needed, so pages the user never scrolled to are still asked to save.
        for(int i = 0; i < fragments.size(); i++){
          ((SettingsFragment) adapter.instantiateItem(pager, i)).updateSettings();
        }                
        
        finish();
      }
    });
        
    // Created here but handed to the pager only in SetAdapterTask.onPostExecute, so the pager has
    // no adapter until that callback runs on the main thread.
    adapter = new MainSettingsViewPagerAdapter(getSupportFragmentManager(), fragments);
    new SetAdapterTask().execute();
  }

  /**
   * Does no background work; its only effect is to run setAdapter later than onCreate itself, once
   * the task's round trip completes.
   */
  protected class SetAdapterTask extends AsyncTask<Void, Void, Void>{
    public SetAdapterTask(){
      
    }
    @Override
    protected Void doInBackground(Void... params){
      return null;
    }
      
    @Override
    protected void onPostExecute(Void result){
      if(adapter != null){
        pager.setAdapter(adapter);          
      }
    }
  }
    
  @Override
  public void onStart()
  {
    super.onStart();
  }

  @Override
  public void onStop()
  {
    super.onStop();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    // Up finishes the activity but still falls through to the superclass, whose result is
    // returned.
    switch(item.getItemId()){
    case android.R.id.home: 
      finish();
      break;
    default:break;
    }

    return super.onOptionsItemSelected(item);      
  }
}
