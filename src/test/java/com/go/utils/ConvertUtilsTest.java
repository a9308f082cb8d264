/*
 * ConvertUtils.stringToIntent returns null instead of throwing when launchFlags in an intent URI
 * is not a number.
 */
package com.go.utils;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvertUtilsTest {

	@Test
	public void badIntentStringGivesNull() {
		assertNull(ConvertUtils.stringToIntent("#Intent;launchFlags=notanumber;end"));
	}
}
