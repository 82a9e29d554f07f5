/*
 * Drives CDT's New C Project wizard by finding visible SWT widgets, then checks what each project
 * type writes into the new project: template folders and files, a dated main.c, exclusions in
 * every build configuration, tool-chain option values, the discovery command, and builders. The
 * custom page's add-on library list is held in MBSCustomPageManager, which is global, so cleanUp
 * clears it and deletes every workspace project after each test. Otherwise a library list or a
 * project name would carry over into the next test. The last test moves template files aside to
 * show that Finish then leaves the wizard open.
 */
package com.elnovik.ft9xx.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Arrays;

import org.eclipse.cdt.build.internal.core.scannerconfig2.CfgScannerConfigProfileManager;
import org.eclipse.cdt.core.CProjectNature;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.ui.wizards.MBSCustomPageManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.elnovik.ft9xx.build.gcc.SetFT90xCommandWizardPage;

/** File > New > C Project with an FT9xx project type and the page SetFT90xCommandWizardPage. */
public class NewFT9xxProjectTest {

	/**
	 * Exposes the protected nextPressed and finishPressed so a test can step through pages without
	 * pressing buttons; its parent is the active workbench window's shell.
	 */
	static class Dialog extends WizardDialog {
		Dialog(INewWizard wizard) {
			super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		}

		void next() {
			nextPressed();
		}

		void finish() {
			finishPressed();
		}
	}

	@AfterEach
	void cleanUp() throws Exception {
		// Resets the library list to empty, the value the other tests rely on when they set none.
		MBSCustomPageManager.addPageProperty(SetFT90xCommandWizardPage.PAGE_ID,
				SetFT90xCommandWizardPage.CROSS_ADD_ON_LIBRARIES, "");
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			// Deletes content as well, and forces the delete even if files are out of sync.
			project.delete(true, true, null);
		}
	}

	/** Creates a project through the C Project wizard: name, project type, the FT9xx page, Finish. */
	static IProject newProject(String name, String typeName) throws Exception {
		// Fails if the wizard stayed open, that is, if Finish did not succeed.
		assertTrue(finishes(name, typeName), "the wizard finished");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		assertTrue(project.hasNature(CProjectNature.C_NATURE_ID));
		return project;
	}

	/** Fills the C Project wizard and presses Finish; whether the wizard then closed. */
	static boolean finishes(String name, String typeName) throws Exception {
		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("org.eclipse.cdt.ui.wizards.CProjectWizard").createWizard();
		Dialog dialog = new Dialog(wizard);
		// Without blocking, open() returns at once and the test can drive the dialog on the same
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// The first visible Text on the first page is taken to be the project name field.
			find((Composite) dialog.getCurrentPage().getControl(), Text.class).setText(name);
			dialog.next();
			List types = find((Composite) dialog.getShell(), List.class);
			// A type name not in the list gives index -1, which SWT's select ignores, leaving the
			// previous selection.
			types.select(Arrays.asList(types.getItems()).indexOf(typeName));
			dialog.next();
			// The chosen type must show the custom page right after the type page.
			assertTrue(dialog.getCurrentPage() instanceof SetFT90xCommandWizardPage);
			dialog.finish();
			// When the wizard finishes, the dialog closes and getShell() becomes null; a failed
			// finish leaves it open and answers false.
			return dialog.getShell() == null;
		} finally {
			// Closes a dialog left open so it does not stay over later tests.
			if (dialog.getShell() != null) {
				dialog.close();
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T> T find(Composite parent, Class<T> type) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c) && c.isVisible()) {
				return (T) c;
			}
			if (c instanceof Composite && c.isVisible()) {
				T found = find((Composite) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static String read(IProject project, String path) throws Exception {
		// Reads the whole file as UTF-8; this fails if the file does not exist.
		return new String(project.getFile(path).getContents().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * True only if every configuration has a resource configuration for the path and marks it
	 * excluded. If one configuration lacks it, the result is false; with no configurations, the
	 * result is true.
	 */
	static boolean excluded(IProject project, String path) {
		for (IConfiguration cfg : ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations()) {
			IResourceConfiguration rc = cfg.getResourceConfiguration(path);
			if (rc == null || !rc.isExcluded()) {
				return false;
			}
		}
		return true;
	}

	@Test
	void freeRtosProjectGetsSdkFilesToolchainOptionsAndSpecsCommand() throws Exception {
		IProject project = newProject("rtos", "FT9xx FreeRTOS Project");
		// The discovery profile of every configuration must run ft32-elf-gcc for its specs file;
		// only the first entry of each info map is checked.
		for (IConfiguration cfg : ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations()) {
			assertEquals("ft32-elf-gcc", CfgScannerConfigProfileManager.getCfgScannerConfigBuildInfo(cfg).getInfoMap()
					.values().iterator().next().getProviderRunCommand("specsFile"));
		}
		project.close(null); // what follows is read back from the project's .cproject
		project.open(null);

		for (String folder : new String[] { "Includes", "Sources", "Scripts", "lib" }) {
			assertTrue(project.getFolder(folder).exists(), folder);
		}
		// The template is stamped with today's date in LocalDate's ISO form, such as yyyy-MM-dd.
		assertTrue(read(project, "Sources/main.c").contains("Created on " + LocalDate.now()));
		assertTrue(project.getFile("Scripts/freertos.ld").exists());
		// The FreeRTOS type brings freertos.ld instead of the default ldscript.ld.
		assertFalse(project.getFile("Scripts/ldscript.ld").exists());
		assertTrue(project.getFile("Includes/FreeRTOSConfig.h").exists());
		assertTrue(project.getFile("lib/tinyprintf/tinyprintf.c").exists());
		assertTrue(project.getFile("lib/FreeRTOS/Source/include/FreeRTOS.h").exists());
		// The licence text is excluded from the build, while the kernel sources are compiled.
		assertTrue(excluded(project, "lib/FreeRTOS/License/license.txt"));
		assertFalse(excluded(project, "lib/FreeRTOS/Source/tasks.c"));

		IConfiguration[] configs = ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations();
		assertEquals(4, configs.length);
		for (IConfiguration cfg : configs) {
			// The prefix and compiler path options are set on the tool-chain itself; the path
			// stays a variable reference, expanded at build time.
			assertEquals("ft32-elf-", cfg.getToolChain()
					.getOptionBySuperClassId("com.elnovik.managedbuild.gnu.cross.ft90x.option.prefix").getValue());
			assertEquals("${env_var:FT9XX_COMPILER}", cfg.getToolChain()
					.getOptionBySuperClassId("com.elnovik.managedbuild.gnu.cross.ft90x.option.path").getValue());
		}
	}

	@Test
	void iotAwsProjectGetsFreeRtosMbedTlsLwipAndAwsConfiguration() throws Exception {
		IProject project = newProject("aws", "FT9xx IoT Project (AWS)");

		assertTrue(read(project, "Sources/main.c").contains("Created on " + LocalDate.now()));
		// The start-up file is the FreeRTOS variant.
		assertTrue(read(project, "Sources/crt0.S").contains("crt0_FreeRTOS.S"));
		assertTrue(project.getFile("Scripts/freertos.ld").exists());
		assertTrue(read(project, "Includes/iot_config.h").contains("AWS"));
		assertTrue(read(project, "Includes/mbedtls_config.h").contains("IoT"));
		assertTrue(project.getFile("lib/iot/iot.c").exists());
		assertTrue(project.getFile("lib/lwIP/src/core/tcp.c").exists());
		// The lwIP IPv6 folder and the mbedTLS .github folder are excluded, while the library code
		// and the MQTT app are built.
		assertTrue(excluded(project, "lib/lwIP/src/core/ipv6/stand-in.c"));
		assertTrue(excluded(project, "lib/mbedTLS/.github/stand-in.c"));
		assertFalse(excluded(project, "lib/mbedTLS/library/aes.c"));
		assertFalse(excluded(project, "lib/lwIP/src/apps/mqtt/mqtt.c"));
		assertTrue(project.getFile("Certificates/ca.crt").exists());
		assertTrue(project.getFile(".externalToolBuilders/Certificate Builder.launch").exists());
		// The external tool builder comes first in the build spec, so the certificate builder runs
		// before the other builders.
		assertEquals("org.eclipse.ui.externaltools.ExternalToolBuilder",
				project.getDescription().getBuildSpec()[0].getBuilderName());
	}

	@Test
	void plainExecutableGetsMainOnlyAndAddOnLibrariesGoToBaseProject() throws Exception {
		IProject exe = newProject("exe", "FT9xx Executable");
		assertTrue(read(exe, "Sources/main.c").contains("Created on " + LocalDate.now()));
		assertFalse(exe.getFile("Sources/crt0.S").exists());
		// The Scripts and lib folders must still exist, since members() fails on a missing folder,
		// but a plain executable leaves them empty.
		assertEquals(0, exe.getFolder("Scripts").members().length);
		assertEquals(0, exe.getFolder("lib").members().length);

		// Set before the wizard opens, so the base project's page reads this semicolon-separated
		// list of add-on libraries.
		MBSCustomPageManager.addPageProperty(SetFT90xCommandWizardPage.PAGE_ID,
				SetFT90xCommandWizardPage.CROSS_ADD_ON_LIBRARIES, "FatFs;mbedTLS");
		IProject base = newProject("base", "FT9xx Base Project");
		assertTrue(base.getFile("lib/FatFs/ff.c").exists());
		assertTrue(base.getFile("lib/mbedTLS/library/aes.c").exists());
		assertTrue(excluded(base, "lib/mbedTLS/tests/stand-in.c"));
		assertTrue(base.getFile("Includes/mbedtls_config.h").exists());
		// The base project adds only the libraries that were asked for, and no tinyprintf.
		assertFalse(base.getFolder("lib/tinyprintf").exists());
	}

	@Test
	void aMissingTemplateOfTheIotSetupOrOfAnAddOnLibraryFailsTheWizard() throws Exception {
		// The templates the wizard copies live under FT9XX_TOOLCHAIN in "eclipse templates".
		File templates = new File(System.getenv("FT9XX_TOOLCHAIN"), "eclipse templates");
		File certificates = new File(templates, "templates_iot/Certificates");
		File aside = new File(templates, "Certificates.aside");
		// With the IoT Certificates template moved away, Finish must fail. The finally block moves
		// it back even when the assertion fails, and it must succeed, because the same aside name
		// is reused below.
		assertTrue(certificates.renameTo(aside));
		try {
			assertFalse(finishes("aws", "FT9xx IoT Project (AWS)"));
		} finally {
			assertTrue(aside.renameTo(certificates));
		}

		// The mbedTLS add-on needs mbedtls_config.h at the root of the templates folder, so hiding
		// that file must make the base project wizard fail too.
		MBSCustomPageManager.addPageProperty(SetFT90xCommandWizardPage.PAGE_ID,
				SetFT90xCommandWizardPage.CROSS_ADD_ON_LIBRARIES, "mbedTLS");
		File mbedTlsConfig = new File(templates, "mbedtls_config.h");
		assertTrue(mbedTlsConfig.renameTo(aside));
		try {
			assertFalse(finishes("base", "FT9xx Base Project"));
		} finally {
			assertTrue(aside.renameTo(mbedTlsConfig));
		}
	}
}
