package com.torrevan.android.model;

import java.util.List;

/**
 * The channel of the video on demand feed.
 */
public class ChannelPOJO {

	private List<ItemPOJO> items;

	public List<ItemPOJO> getItems() {
		return items;
	}
}
