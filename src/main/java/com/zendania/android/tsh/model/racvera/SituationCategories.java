/*
 * Wraps SituationCategory entries that Simple XML reads from repeated situationCategory elements
 * placed directly under the parent, with no wrapper element.
 */
package com.zendania.android.tsh.model.racvera;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class SituationCategories implements Serializable
{

    private static final long serialVersionUID = -4927793369033486505L;

    @ElementList(entry="situationCategory", inline=true)
    protected List<SituationCategory> situationCategory;

    /**
     * Gets the value of the situationCategory property.
     * 
     */
    public List<SituationCategory> getSituationCategory()
    {
        // Creates an empty list on first access if none was read or set, so callers get a list to
        // add to instead of null.
        if ( situationCategory == null )
        {
            situationCategory = new ArrayList<SituationCategory>();
        }
        return situationCategory;
    }
    
    public void setSituationCategory( List<SituationCategory> value )
    { 
    	this.situationCategory = value;
    }

}
