/*
 * Starts the build plug-in's OSGi bundle transiently, so its persistent autostart setting stays
 * unchanged, and checks that it becomes ACTIVE and its activator holds a bundle context.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import com.elnovik.ft9xx.build.gcc.Activator;

public class PluginStartTest {

	@Test
	public void bundleIsActiveWithContext() throws Exception {
		Bundle bundle = Platform.getBundle("com.elnovik.ft9xx.build.gcc");
		bundle.start(Bundle.START_TRANSIENT);
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertNotNull(Activator.getBundleContext());
	}
}
