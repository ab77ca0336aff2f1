/*
 * Robolectric tests of the app's start. The splash must create the database and, once about three
 * seconds of looper time have passed, start MainActivity and finish. Starting the splash must also
 * install a crash handler. That handler posts an uncaught exception's trace to the
 * CRASH_REPORT_API address and then passes the exception to the handler it replaced. A local
 * HttpServer on that address's port and path receives the post.
 */
package com.calvazo.en2de.free;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashCreatesTheDatabaseAndOpensTheDashboard() {
		Application app = RuntimeEnvironment.getApplication();
		// The file must be absent at first, so finding it afterwards shows that the splash created
		// it.
		File database = app.getDatabasePath("en2de.db");
		assertFalse(database.exists());

		// The fade and zoom, then the rotation, run before MainActivity opens.
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
		// Advancing the main looper three seconds carries the splash through its animations to the
		// point where it starts the next activity.
		shadowOf(splash.get().getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(database.exists());
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
	}

	@Test
	public void anUncaughtExceptionIsPostedToTheCrashReportApiAndHandedOn() throws Exception {
		URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.CRASH_REPORT_API));
		BlockingQueue<String> reports = new LinkedBlockingQueue<>();
		// The server listens on localhost at the URL's port and path, so the post reaches it only
		// if the resource's host is this machine.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
		server.createContext(url.getPath(), exchange -> {
			// The form body is URL-decoded, so the asserts can search the report as plain text.
			// The reply is a 200 with no body, which is what -1 means.
			reports.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8), UTF_8));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// The test's own handler stands in as the default handler, so it becomes the handler the
		// crash reporter passes exceptions on to. The original handler is restored in the finally
		// block.
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
		try {
			Robolectric.buildActivity(SplashScreen.class).setup();
			RuntimeException crash = new IllegalStateException("phrase missing");
			// The default handler is called directly on this thread instead of throwing, so the
			// test thread survives to check the results.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			// The report is sent from the handler's own thread, so poll waits up to five seconds
			// for the server to receive it.
			String report = reports.poll(5, TimeUnit.SECONDS);
			assertTrue(report, report.contains("package_name=com.calvazo.en2de.free"));
			assertTrue(report, report.contains("java.lang.IllegalStateException: phrase missing"));
			// Exactly one exception, the same crash object, must be passed on to the replaced
			// handler after the report.
			assertEquals(List.of(crash), handedOn);
		} finally {
			// Stopping the server and restoring the handler keep this test from affecting the
			// tests that run after it.
			server.stop(0);
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
