/*
 * Checks SortUtils sorting a list in place by a getter named as a string, in ASC or DESC order. It
 * also checks the drawer name comparator, which places Chinese labels among Latin ones by their
 * pinyin.
 */
package com.go.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SortUtilsTest {

	/**
	 * SortUtils reaches these getters through the names passed as strings.
	 */
	public static class Item {
		private final String mTitle;
		private final int mCount;

		Item(String title, int count) {
			mTitle = title;
			mCount = count;
		}

		public String getTitle() {
			return mTitle;
		}

		public int getCount() {
			return mCount;
		}
	}

	@Test
	public void sortsByGetterInEitherDirection() {
		Item b = new Item("banana", 1), a = new Item("Apple", 10), c = new Item("cherry", 2);
		List<Item> list = new ArrayList<Item>(Arrays.asList(b, a, c));
		SortUtils.sort(list, "getTitle", null, null, "ASC");
		assertEquals(Arrays.asList(a, b, c), list);
		// DESC by count sorts 10, 2, 1 into a, c, b, reordering the list left by the title sort.
		SortUtils.sortByInt(list, "getCount", null, null, "DESC");
		assertEquals(Arrays.asList(a, c, b), list);
	}

	@Test
	public void nameComparatorOrdersChineseByPinyin() {
		TextView beijing = new TextView(RuntimeEnvironment.getApplication());
		beijing.setText("北京");
		TextView apple = new TextView(RuntimeEnvironment.getApplication());
		apple.setText("Apple");
		TextView camera = new TextView(RuntimeEnvironment.getApplication());
		camera.setText("camera");
		// The pinyin of 北京 begins with b, so it sorts after Apple and before camera.
		assertTrue(SortUtils.APPDRAWER_ICON_NAME_COMPARATOR.compare(apple, beijing) < 0);
		assertTrue(SortUtils.APPDRAWER_ICON_NAME_COMPARATOR.compare(beijing, camera) < 0);
	}
}
