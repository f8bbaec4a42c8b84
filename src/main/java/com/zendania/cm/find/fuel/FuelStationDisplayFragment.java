package com.zendania.cm.find.fuel;

import android.location.Location;

import com.zendania.android.tsh.model.AvailableFuelType;
import com.zendania.android.tsh.model.FuelType;
import com.zendania.android.tsh.model.FuelTypes;
import com.zendania.android.tsh.model.Station;
import com.zendania.cm.R;
import com.zendania.cm.find.SearchDisplayFragment;

import java.util.List;

/**
 * Base for fuel views that place stations on a map; it keeps whatever station list the caller last
 * set.
 */
public abstract class FuelStationDisplayFragment extends SearchDisplayFragment
{
    private List<Station> stations;

    public abstract void displayStations(Location location, boolean clearMap, 
            AvailableFuelType currentFuelType);

    public void setStations(List<Station> stations)
    {
        this.stations = stations;
    }
    
    public List<Station> getStations()
    {
        return stations;
    }
    
    /**
     * Extracts the price for the specified fuel type from a station.
     * @param station station to extract price from
     * @param selectedFuelType fuel type to match on 
     * @return price for specified fuel type for a station 
     */
    protected String getPriceForFuelType(Station station, AvailableFuelType selectedFuelType)
    {
        String price = getActivity().getString(R.string.price_unavailable);
        FuelTypes fuelTypes = station.getFuelTypes();

        // Matching is by exact, case-sensitive name, and the first match wins. With no match, the
        // price_unavailable text is returned.
        for (FuelType fuelType : fuelTypes.getFuelType())
        {
            if (fuelType.getName().equals(selectedFuelType.getName()))
            {
                price = fuelType.getPrice();
                break;
            }
        }
        return price;
    }
}
