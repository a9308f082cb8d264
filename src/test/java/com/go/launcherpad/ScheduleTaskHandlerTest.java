/*
 * Sends the tidy-data broadcast that the hourly alarm uses and runs the main looper so the
 * receiver handles it. It then checks that use_time in the statisticsData preferences became 1 and
 * that the statistics uid reads "200".
 */
package com.go.launcherpad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.go.launcherpad.statistic.Statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTaskHandlerTest {

	@Test
	public void hourlyAlarmCountsUseTimeUnderTheChannel() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.jiubang.intent.action.ACTION_TIDY_DATA"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.getSharedPreferences("statisticsData", 0).getInt("use_time", 0));
		assertEquals("200", Statistics.getUid());
	}
}
