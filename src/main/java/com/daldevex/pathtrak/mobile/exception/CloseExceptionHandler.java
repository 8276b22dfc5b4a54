/*
 * Handles an uncaught exception by building a text report of the stack trace plus device and
 * firmware fields from Build, and passing it to ErrorActivity under the "error" extra. It then
 * ends the process instead of returning.
 */
package com.daldevex.pathtrak.mobile.exception;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.daldevex.pathtrak.mobile.activities.ErrorActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CloseExceptionHandler implements Thread.UncaughtExceptionHandler
{
	@SuppressWarnings("unused")
	private final String LINE_SEPARATOR = "\n";

	private final Activity myContext;

	public CloseExceptionHandler(Activity context)
	{
		myContext = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable exception)
	{
		// Printing into a StringWriter captures the whole trace, including any causes, as a single
		// string.
		final StringWriter result = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(result);
		exception.printStackTrace(printWriter);				
		String stacktrace = result.toString();
		
		//
		// Get Device Information
		//
		String brand = Build.BRAND;
		String device = Build.DEVICE;
		String model = Build.MODEL;
		String id = Build.ID;
		String product = Build.PRODUCT;
		
		//
		// Get Firmware Information
		//
		String sdk = Build.VERSION.SDK;
		String release = Build.VERSION.RELEASE;
		String incremental = Build.VERSION.INCREMENTAL;
		
		Intent intent = new Intent(myContext, ErrorActivity.class);
		StringBuilder report = new StringBuilder();
		report.append("************ CAUSE OF ERROR ************\n\n");
		report.append(stacktrace);
		report.append("\n************ DEVICE INFORMATION ***********\n");
		report.append("Brand: ");
		report.append(brand);
		report.append("\n");
		report.append("Device: ");
		report.append(device);
		report.append("\n");
		report.append("Model: ");
		report.append(model);
		report.append("\n");
		report.append("Id: ");
		report.append(id);
		report.append("\n");
		report.append("Product: ");
		report.append(product);
		report.append("\n");
		report.append("\n************ FIRMWARE ************\n");
		report.append("SDK: ");
		report.append(sdk);
		report.append("\n");
		report.append("Release: ");
		report.append(release);
		report.append("\n");
		report.append("Incremental: ");
		report.append(incremental);
		report.append("\n");
		intent.putExtra("error", report.toString());
		// The error screen is requested first so that the report travels in the intent;
		// killProcess and System.exit then end this process without handing control back to any
		// other handler.
		myContext.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
