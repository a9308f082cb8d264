/*
 * Checks that CrashReport.start installs an uncaught-exception handler that writes one report file
 * into CrashReportConfig.LOG_PATH and then passes the same throwable to the handler that was the
 * default before.
 */
package org.acra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
	/**
	 * Captured when JUnit builds the test instance and restored after each test, so later tests do
	 * not keep CrashReport's handler.
	 */
	private final Thread.UncaughtExceptionHandler mOld = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(mOld);
	}

	@Test
	public void crashWritesReportThenHandsOn() throws Exception {
		final Throwable[] handed = new Throwable[1];
		// Set before start, so CrashReport takes this recording handler as the previous one to
		// hand on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed[0] = e);
		new CrashReport().start(RuntimeEnvironment.getApplication());

		RuntimeException crash = new RuntimeException("boom");
		// Calls the handler CrashReport installed directly on this thread instead of letting a
		// thread die.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		File[] reports = new File(CrashReportConfig.LOG_PATH).listFiles();
		// Exactly one file is expected in the report folder after this single crash.
		assertEquals(1, reports.length);
		String text = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("java.lang.RuntimeException: boom"));
		assertEquals(crash, handed[0]);
	}
}
