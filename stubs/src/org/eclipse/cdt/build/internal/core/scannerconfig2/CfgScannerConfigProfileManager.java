/* Stand-in for CDT's org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager (not CDT code):
 * one scanner-discovery builder info per configuration, in memory, with the provider run commands (specsFile: gcc). */
package org.eclipse.cdt.build.internal.core.scannerconfig2;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.cdt.build.core.scannerconfig.CfgInfoContext;
import org.eclipse.cdt.build.core.scannerconfig.ICfgScannerConfigBuilderInfo2Set;
import org.eclipse.cdt.make.core.scannerconfig.IScannerConfigBuilderInfo2;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;

public class CfgScannerConfigProfileManager {
	private static final Map<IConfiguration, ICfgScannerConfigBuilderInfo2Set> INFOS = new WeakHashMap<>();

	public static synchronized ICfgScannerConfigBuilderInfo2Set getCfgScannerConfigBuildInfo(IConfiguration cfg) {
		return INFOS.computeIfAbsent(cfg, c -> {
			Map<CfgInfoContext, IScannerConfigBuilderInfo2> map = new HashMap<>();
			map.put(new CfgInfoContext(c), new BuilderInfo());
			return () -> map;
		});
	}

	static class BuilderInfo implements IScannerConfigBuilderInfo2 {
		final Map<String, String> runCommands = new HashMap<>(Map.of("specsFile", "gcc")); //$NON-NLS-1$ //$NON-NLS-2$

		@Override
		public String getSelectedProfileId() {
			return "org.eclipse.cdt.managedbuilder.core.GCCManagedMakePerProjectProfileC"; //$NON-NLS-1$
		}

		@Override
		public String getProviderRunCommand(String providerId) {
			return runCommands.get(providerId);
		}

		@Override
		public void setProviderRunCommand(String providerId, String command) {
			runCommands.put(providerId, command);
		}

		/**
		 * This stub's save() stores nothing, so the run commands live only in memory, whereas
		 * CDT's builder info writes them to the project's settings.
		 */
		@Override
		public void save() {
		}
	}
}
