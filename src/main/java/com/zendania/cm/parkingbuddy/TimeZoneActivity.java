/*
 * Hosts TimerZoneView under an action bar with the Parking Buddy icon and an up arrow. Pressing up
 * finishes without setting a result, which ParkingBuddyFragment ignores because it acts only on
 * RESULT_OK.
 */
package com.zendania.cm.parkingbuddy;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;

import com.zendania.cm.R;
import com.zendania.cm.base.BaseActivity;

/**
 * Screen for choosing the parking period. The fragment reads its choice from the
 * "com.zendania.cm.pb.timezone" result extra.
 */
public class TimeZoneActivity extends BaseActivity
{

    /**
     * Found once after the layout is set; nothing else in this class uses it.
     */
    TimerZoneView timeZoneView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pb_activity_time_zone);
        setupActionBar();
        timeZoneView = (TimerZoneView) findViewById(R.id.timeZoneView);
    }


    private void setupActionBar()
    {
        ActionBar actionBar = getActionBar();
        actionBar.setIcon(R.drawable.parking_buddy_icon);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        // Only the home (up) item is handled here; any other item goes to BaseActivity.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
