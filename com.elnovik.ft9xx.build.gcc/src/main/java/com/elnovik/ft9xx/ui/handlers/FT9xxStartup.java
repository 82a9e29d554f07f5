/*
 * Eclipse calls earlyStartup once after the workbench has started, and this method then makes four
 * static set-up calls on other FT9xx classes, one after another.
 */
package com.elnovik.ft9xx.ui.handlers;

import org.eclipse.ui.IStartup;

public class FT9xxStartup implements IStartup {
	@Override
	public void earlyStartup() {
		FT9xxPreferences.Initialize();
		FT9xxShutdown.RegisterListener();
		FT9xxDebug.DebugClientRegisterListener();
		FT9xxLaunchConfiguration.Create();
	}
}
