/*
 * Initialize writes two workspace-wide preferences. It switches the debug UI contextual launching
 * key off and flushes it to storage. It then sets the CDT configuration relation mode to 2, saving
 * only when it differs.
 */
package com.elnovik.ft9xx.ui.handlers;

import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionManager;
import org.eclipse.cdt.internal.core.settings.model.CProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class FT9xxPreferences {

	private static final String DEBUGUI_PLUGIN_ID          = "org.eclipse.debug.ui"; //$NON-NLS-1$
	private static final String PREFERENCE_USELASTLAUNCHED = DEBUGUI_PLUGIN_ID + ".UseContextualLaunch"; //$NON-NLS-1$
	
	public static void Initialize(){

		// turn off contextual launching so the last launched configuration is used
		IEclipsePreferences nodeUI = InstanceScope.INSTANCE.getNode(DEBUGUI_PLUGIN_ID);
		// If flushing fails, only a stack trace is printed and the value stays in memory for this
		// session.
		if (nodeUI != null){
			nodeUI.putBoolean(PREFERENCE_USELASTLAUNCHED, false);			
			try {
				nodeUI.flush();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
		}

		// keep build configuration settings independent (relation mode 2)
		CProjectDescriptionManager manager = CProjectDescriptionManager.getInstance();
		if (manager != null){
			CProjectDescriptionWorkspacePreferences prefs = (CProjectDescriptionWorkspacePreferences)manager.getProjectDescriptionWorkspacePreferences(true);
			if (prefs != null){
				// Comparing first avoids rewriting the workspace preferences when the mode is
				// already 2.
				if (prefs.getConfigurationRelations()!=2){
					prefs.setConfigurationRelations(2);
					manager.setProjectDescriptionWorkspacePreferences(prefs, false, new NullProgressMonitor());
				}
			}
		}
	}
}
