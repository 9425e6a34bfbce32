/*
 * Marks an ad slot in a list of items, with type -1 and no content.
 */
package com.zenvenix.mob.news.data;

public class AdsItem extends Item {

	public static final int TYPE_ADS = -1;
	public AdsItem() {
		super(TYPE_ADS);
	}


}
