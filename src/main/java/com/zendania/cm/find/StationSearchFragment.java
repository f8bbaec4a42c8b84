/*
 * Abstract search fragment that also acts as a ServiceResponder; subclasses supply performSearch
 * and the location handling.
 */
package com.zendania.cm.find;

import com.zendania.android.tsh.service.ServiceResponder;

public abstract class StationSearchFragment extends AbstractSearchFragment
		implements ServiceResponder
{

}
