package com.torrevan.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start (README): runs the app from its launcher on the Robolectric phone against
 * the feed server stand-in, prints what the screen shows, then clicks each view id name given in
 * the system property "clicks" (comma separated; "id:N" picks list item or pager page N) and
 * prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		Phone phone = new Phone().start();
		System.out.println(phone.screen());
		String clicks = System.getProperty("clicks", "");
		for (String click : clicks.split(",")) {
			if (click.trim().length() > 0) {
				System.out.println("-> " + click.trim());
				phone.click(click.trim());
				System.out.println(phone.screen());
			}
		}
		for (android.content.Intent intent : phone.outside) {
			System.out.println("[started outside the app] " + intent);
		}
	}
}
