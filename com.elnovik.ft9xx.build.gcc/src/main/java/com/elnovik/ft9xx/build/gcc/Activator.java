/*
 * Plug-in activator that keeps the running instance and its OSGi bundle context in static fields
 * from start until stop, so that static callers can reach both the bundle context and the plug-in
 * log.
 */
package com.elnovik.ft9xx.build.gcc;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

public class Activator extends Plugin {

	public static final String PLUGIN_ID = "com.elnovik.ft9xx.build.gcc"; //$NON-NLS-1$

	private static Activator plugin;
	private static BundleContext context;

	public static BundleContext getBundleContext() {
		return context;
	}

	@Override
	public void start(BundleContext bundleContext) throws Exception {
		super.start(bundleContext);
		plugin = this;
		context = bundleContext;
	}

	@Override
	public void stop(BundleContext bundleContext) throws Exception {
		context = null;
		plugin = null;
		super.stop(bundleContext);
	}

	/**
	 * This needs the plug-in to be started, because before start or after stop the plugin field is
	 * null and this call throws a NullPointerException.
	 */
	public static void log(CoreException e) {
		plugin.getLog().log(e.getStatus());
	}
}
