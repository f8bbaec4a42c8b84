/*
 * Abstract search fragment that also acts as a TourismServiceResponder; subclasses supply
 * performSearch and the location handling.
 */
package com.zendania.cm.find;

import com.zendania.android.tourism.service.TourismServiceResponder;

public abstract class TourismSearchFragment extends AbstractSearchFragment
		implements TourismServiceResponder
{

}
