package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Job 3: FT9xxValuehandler on the board, FT32B and linker options of the FT9xx configurations. */
public class FT9xxValuehandlerTest {
	private IProject project;

	@AfterEach
	void cleanUp() throws Exception {
		project.delete(true, true, null);
	}

	private IConfiguration configuration(String projectTypeId, String name) throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("values");
		project.create(null);
		project.open(null);
		IManagedBuildInfo info = ManagedBuildManager.createBuildInfo(project, projectTypeId);
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			if (cfg.getName().equals(name)) {
				return cfg;
			}
		}
		throw new AssertionError(name);
	}

	private static IOption linker(IConfiguration cfg, String id) {
		ITool linker = cfg.getToolChain().getTools()[1];
		return linker.getOptionById("com.elnovik.ft9xx.build.gcc.linker.option." + id);
	}

	@Test
	void boardFollowsChipAndFt32bOffTurnsCompressOff() throws Exception {
		IConfiguration cfg = configuration("com.elnovik.ft9xx.build.gcc.proj.freertos", "FT93x_Debug");
		IToolChain tc = cfg.getToolChain();
		IOption board = tc.getOptionById("com.elnovik.ft9xx.build.gcc.option.target.board");

		assertEquals(Arrays.asList("None", "FT930 Mini"), Arrays.asList(board.getApplicableValues()));
		ManagedBuildManager.setOption(cfg, tc, board, "com.elnovik.ft9xx.build.gcc.option.target.board.ft930mini");
		List<?> defsym = (List<?>) tc.getTools()[0].getOptionById("com.elnovik.ft9xx.build.gcc.option.defsym")
				.getValue();
		assertEquals(Arrays.asList("__BOARD__=FT930MINI"), defsym);
		ManagedBuildManager.setOption(cfg, tc, board, "com.elnovik.ft9xx.build.gcc.option.target.board.none");
		assertEquals(Arrays.asList("__BOARD__=CUSTOM"), tc.getTools()[0]
				.getOptionById("com.elnovik.ft9xx.build.gcc.option.defsym").getValue());

		IOption compress = tc.getOptionById("com.elnovik.ft9xx.build.gcc.option.compress");
		IOption ft32b = tc.getOptionById("com.elnovik.ft9xx.build.gcc.option.ft32b");
		ManagedBuildManager.setOption(cfg.getRootFolderInfo(), tc, compress, true);
		ManagedBuildManager.setOption(cfg.getRootFolderInfo(), tc, ft32b, true);
		assertTrue(compress.getBooleanValue());
		ManagedBuildManager.setOption(cfg.getRootFolderInfo(), tc, ft32b, false);
		assertFalse(compress.getBooleanValue());
	}

	@Test
	void newConfigurationsGetLinkerSettingsByChipAndBuild() throws Exception {
		IConfiguration cfg = configuration("com.elnovik.ft9xx.build.gcc.proj.freertos", "FT93x_Release");
		assertEquals(Arrays.asList("__FT930__", "__RAMSIZE=32K", "__ROMSIZE=128K"), linker(cfg, "defsym").getValue());
		assertEquals(Arrays.asList("ft930", "c", "stub"), linker(cfg, "libs").getValue());
		assertEquals(Arrays.asList("\"${FT9XX_TOOLCHAIN}/hardware/lib/Release\""), linker(cfg, "libpath").getValue());
		assertEquals("gnu.c.optimization.level.size", linker(cfg, "optimization.level").getValue());
		assertEquals("", linker(cfg, "optimization.flags").getValue());
		project.delete(true, true, null);

		cfg = configuration("com.elnovik.managedbuild.target.gnu.cross.ft90x.d2xx.exe", "FT90x_Debug");
		assertEquals(Arrays.asList("__FT900__", "__RAMSIZE=64K", "__ROMSIZE=256K"), linker(cfg, "defsym").getValue());
		assertEquals(Arrays.asList("ftd2xx_dev", "ft900", "c", "stub"), linker(cfg, "libs").getValue());
		assertEquals(Arrays.asList("\"${FT9XX_TOOLCHAIN}/hardware/lib/Debug\""), linker(cfg, "libpath").getValue());
		assertEquals("gnu.c.optimization.level.none", linker(cfg, "optimization.level").getValue());
		assertEquals("-Og", linker(cfg, "optimization.flags").getValue());
	}
}
