package com.zendania.cm.ecodrive.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Generic Model. 
 */

public abstract class AbstractEcoDriveModel
{
	// ids of the available periods
	public static final int TRIP_PERIOD = 0;
	/**
	 * Period ids must stay contiguous from TRIP_PERIOD to ALL_TIME_PERIOD, since setActivePeriod
	 * accepts exactly that range.
	 */
	public static final int WEEK_PERIOD = 1;
	public static final int ALL_TIME_PERIOD = 2;
	
	/** Descendants ought to insert a Classification for each of the images
	 * that make up the current period ( at least "no classification" in the
	 * 0 position) */
	protected ArrayList<Classification> classifications = new ArrayList<Classification>();
	
	/** Descendants will have to abide to the contract of putting data in here
	 * (associated with their respective period type)*/
	protected Map<Integer, ArrayList<String> > statAttribNames = new HashMap<Integer, ArrayList<String>>();
	
	/** The actual height of the largest image ( optional layout padding should still be added )*/
	int maxImgH = 0;
	
	/** The actual width of the largest image ( optional layout padding should still be added )*/
	int maxImgW = 0;
	
	/** The actual max width of the images that will appear in the legend, for
	 * use in setting the width of the legend container*/
	int maxLegendImgW = 0;
	
	/** The actual max height of the images that will appear in the legend, for
	 * use in setting the height of the legend container*/
	int maxLegendImgH = 0;
	
	/** The registered EcoDriveModelListener instances */
	private ArrayList<EcoDriveModelListener> listenerList = new ArrayList<EcoDriveModelListener>();

	/** Set this to the id of one of the available periods*/
	private int activePeriod = TRIP_PERIOD;
		
	/**
	 * Registers a listener to be notified of changes
	 * @param l
	 */
	public void addListener( EcoDriveModelListener l )
	{
		// A listener already registered is not added twice, so it is notified once per event.
		if ( !listenerList.contains(l) )
			listenerList.add(l);
	}
	
	public void removeListener( EcoDriveModelListener l )
	{
		listenerList.remove(l);
	}

	
	/**
	 * Descendant implementations need to call this method whenever the 
	 * underlying data changes
	 */
	void fireModelUpdated()
	{
		// Index loop: a listener that removes itself while being notified shifts the list, so the
		// next listener is skipped for this event, but no exception is thrown.
		for ( int i=0;i<listenerList.size();i++ )
			listenerList.get(i).modelUpdated();
	}
	
	private void fireActivePeriodChanged(int newPeriod)
	{
		for ( int i=0;i<listenerList.size();i++ )
			listenerList.get(i).activePeriodChanged(newPeriod);
	}


	/**
	 * Sets the Model's active period to the period with id period. Only
	 * sensible values are accepted, everything else will have no effect
	 */
	public void setActivePeriod(int period)
	{
		// do not accept ridiculous values
		if ( period==activePeriod || period<TRIP_PERIOD || period>ALL_TIME_PERIOD )
			return;
		
		// Listeners hear only actual changes; a repeated or out-of-range id has already returned
		// above.
		activePeriod = period;
		fireActivePeriodChanged(activePeriod);	
	}

	/**
	 * @return the id of the currently active period
	 */
	public int getActivePeriod()
	{
		return activePeriod;
	}
	
	/**
	 * @return the Number of classifications in the model currently .. note that
	 * not all may define an associated image.
	 */
	public int getClassificationCount()
	{
		return classifications.size();
	}
	
	/**
	 * @param index
	 * @return the Classification at the given index
	 */
	public Classification getClassicationAt(int index)
	{
		return classifications.get(index);
	}
	
	/**
	 * The number of attributes that need to be displayed in the statistics 
	 * section of the display
	 */
	public int getStatAttribNameCount()
	{
		ArrayList<String> names = statAttribNames.get(activePeriod);
		return names == null ? 0 : names.size();	
	}
	
	/**
	 * Returns the name of the attrib at the given index for the current
	 * range interval. E.g. for index 0, if we are showing the current
	 * trip, it might return "Harshly Braked" and if we are showing the
	 * last 7 days it might return "Total Number of Harsh Brakes"
	 * @param index
	 * @return
	 */
	public String getStatAttribNameAt(int index)
	{
		// A list must exist for the active period, or this throws a NullPointerException.
		return statAttribNames.get(activePeriod).get(index);
	}

	public int getMaxImgH()
	{
		return maxImgH;
	}
	
	/** Allows the modifier to set a maxImgHeight explicitly*/
	public void setMaxImgH( int h )
	{
		maxImgH = h;
	}

	public int getMaxImgW()
	{
		return maxImgW;
	}

	public int getMaxLegendImgH()
	{
		return maxLegendImgH;
	}

	public int getMaxLegendImgW()
	{
		return maxLegendImgW;
	}
	
	/**
	 * Maxima only ever grow from their current values, so calling this again never shrinks them.
	 * Legend maxima consider only classifications that define a legend image.
	 */
	protected void calculateMaxImageDimensions()
	{
		for ( int i=0;i<classifications.size();i++ )
		{
			Classification cl = classifications.get(i);
			if ( maxImgW<cl.getImageWidth(false) )
				maxImgW = cl.getImageWidth(false);
			if ( maxImgH<cl.getImageHeight(false) )
				maxImgH = cl.getImageHeight(false);
			
			if ( cl.definesLegendImg() )
			{
				if ( maxLegendImgW<cl.getImageWidth(true) )
					maxLegendImgW = cl.getImageWidth(true);
				if ( maxLegendImgH<cl.getImageHeight(true) )
					maxLegendImgH = cl.getImageHeight(true);
			}
		}
	}
}
