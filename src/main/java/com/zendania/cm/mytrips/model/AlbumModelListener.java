/*
 * Callbacks AlbumModel fires after albums are added, removed or selected.
 */
package com.zendania.cm.mytrips.model;

public interface AlbumModelListener
{
	public void albumAdded();
	public void albumRemoved();
	public void albumSelected(int pos);
}
