/*
 * Reply to getSituationCategories that carries the categories in a situationCategories element.
 * The element is optional, so a reply without it still parses, and the getter then returns null.
 */
package com.zendania.android.tsh.command.era.racvera;

import com.zendania.android.tsh.command.CommandResponse;
import com.zendania.android.tsh.model.racvera.SituationCategories;

import org.simpleframework.xml.Element;

public class GetRACVSituationCategoriesResponse extends CommandResponse {

	private static final long serialVersionUID = -4341060474518987128L;
    @Element(name = "situationCategories", required = false)
    private SituationCategories situationCategories;

	public GetRACVSituationCategoriesResponse() {
		super("getSituationCategories");
	}

    /**
     * @return Returns the situationCategories.
     */
    public SituationCategories getSituationCategories() {
        // Null when the reply carried no situationCategories element.
        return situationCategories;
    }

    /**
     * @param situationCategories The situationCategories to set.
     */
    public void setSituationCategories(SituationCategories situationCategories) {
        this.situationCategories = situationCategories;
    }
}
