/*
 * Wraps a single ChannelPOJO, null until setChannel is called.
 */
package com.torrevan.android.model;

public class RssPOJO {
	
	private ChannelPOJO channel;

	public ChannelPOJO getChannel() {
		return channel;
	}

	public void setChannel(ChannelPOJO channel) {
		this.channel = channel;
	}

}
