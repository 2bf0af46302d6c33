/*
 * Wraps one list of BulletinPOJO entries; the field stays null until setBulletins is called.
 */
package com.torrevan.android.model;

import java.util.List;

public class BulletinsPOJO {
	private List<BulletinPOJO> bulletins;

	public List<BulletinPOJO> getBulletins() {
		return bulletins;
	}

	public void setBulletins(List<BulletinPOJO> bulletins) {
		this.bulletins = bulletins;
	}
}
