/*
 * Maps the rating names found in accommodation data to star icon drawables; the last four ratings
 * have no icon and carry -1. getEnumFromName turns a name into a constant, and the details screen
 * uses the result to choose between an icon and plain text.
 */
package com.zendania.cm.find.travelinfo;

import com.zendania.cm.R;

public enum StarRating 
{
	ONE_STAR("1 Star", R.drawable.star_one),
	ONE_HALF_STAR("1.5 Stars", R.drawable.star_one_half),
	TWO_STAR("2 Star", R.drawable.star_two),
	TWO_HALF_STAR("2.5 Stars", R.drawable.star_two_half),
	THREE_STAR("3 Star", R.drawable.star_three),
	THREE_HALF_STAR("3.5 Stars", R.drawable.star_three_half),
	FOUR_STAR("4 Star", R.drawable.star_four),
	FOUR_HALF_STAR("4.5 Stars", R.drawable.star_four_half),
	FIVE_STAR("5 Star", R.drawable.star_five),
	
	LIST_ONLY("List Only", -1),
	RATING_UNDER_REVIEW("Rating Under Review", -1),
	YET_TO_BE_RATED("Yet to be rated", -1),
	NOT_RECORDED("Not Recorded", -1);
	
	private int iconResource;
	private String ratingName;
	
	private StarRating(String name, int icon)
	{
		ratingName = name;
		iconResource = icon;
	}
	
	// Looks up the rating whose name matches, or null if none does
	public static StarRating getEnumFromName(String name)
	{
		// The comparison is exact and case-sensitive: whole ratings use "Star" and half ratings
		// "Stars", so "3 Star" matches but "3 Stars" or "3 star" do not, and a null name matches
		// nothing.
		for (StarRating r : StarRating.values())
		{
			if (r.ratingName.equals(name)) return r;
		}
		
		return null;
	}
	
	public int getIconResource() {
		return iconResource;
	}
	/**
	 * Each enum constant is a single shared instance, so these setters change the value for every
	 * user of that constant in the process.
	 */
	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}
	public String getRatingName() {
		return ratingName;
	}
	public void setRatingName(String ratingName) {
		this.ratingName = ratingName;
	}
}
