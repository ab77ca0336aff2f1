/*
 * Stand-in for the crash reporting library, which no registry here serves. Written for this app
 * from its callers: register() installs a handler for uncaught exceptions that posts the stack
 * trace to the given URL and then hands the exception on to the handler it replaced.
 */
package com.nullwire.trace;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ExceptionHandler";
	private final Thread.UncaughtExceptionHandler previous;
	private final String packageName;
	private volatile String url;

	private ExceptionHandler(Thread.UncaughtExceptionHandler previous, String packageName, String url) {
		this.previous = previous;
		this.packageName = packageName;
		this.url = url;
	}

	/**
	 * Installs the handler once; a later call only changes the URL.
	 */
	public static synchronized void register(Context context, String url) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current instanceof ExceptionHandler) {
			((ExceptionHandler) current).url = url;
		} else {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current, context.getPackageName(), url));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		// The report goes out on its own thread; the process may end once the exception is
		// handed on, so that waits for the post for a few seconds at most.
		Thread sender = new Thread(() -> send(trace.toString()));
		sender.start();
		try {
			sender.join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}

	private void send(String stackTrace) {
		try {
			byte[] body = ("package_name=" + URLEncoder.encode(packageName, "UTF-8") + "&stacktrace="
					+ URLEncoder.encode(stackTrace, "UTF-8")).getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			Log.w(TAG, "crash report not sent", e);
		}
	}
}
