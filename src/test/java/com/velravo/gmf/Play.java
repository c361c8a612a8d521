package com.velravo.gmf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: runs Main on a 480x320 landscape phone and plays the commands given in -Dplay, e.g.
 * mvn -q test -Dtest=Play -Dplay="wait 3; show; tap 292 65". Not a test: its name keeps it out of
 * mvn test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class Play {
	@Test
	public void play() {
		Phone phone = Phone.start();
		System.out.print(phone.run(System.getProperty("play", "wait 5; show")));
	}
}
