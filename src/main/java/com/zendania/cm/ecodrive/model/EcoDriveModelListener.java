/*
 * Callbacks a model fires on data refresh or on an active period change.
 */
package com.zendania.cm.ecodrive.model;

public interface EcoDriveModelListener
{
	public void modelUpdated();
	
	public void activePeriodChanged( int newPeriod );
}
