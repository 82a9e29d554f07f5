/*
 * Keeps compiler and linker options of the FT9xx managed build in line with the configuration's
 * chip, board and build type. handleValue sends event 4 to the board and ft32b options and events
 * 3 and 5 to handleLinkerOption. The values are picked from case-insensitive substrings of the
 * option and configuration base IDs, such as "ft930", "debug" and "d2xx". isEnumValueAppropriate
 * limits the board choices to those that match the configuration's chip.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.FolderInfo;

public class FT9xxValuehandler implements IManagedOptionValueHandler {

	private final String CXX_DEFSYM_BOARD_MM900 = "__BOARD__=MM900EVxx";
	private final String CXX_DEFSYM_BOARD_MINI930 = "__BOARD__=FT930MINI";
	private final String CXX_DEFSYM_BOARD_USER = "__BOARD__=CUSTOM";

	/**
	 * Lists every board define, so a board change can strip whichever one is present before adding
	 * the new one.
	 */
	private final String[] CXX_DEFSYM_BOARD = { CXX_DEFSYM_BOARD_MM900, CXX_DEFSYM_BOARD_MINI930,
			CXX_DEFSYM_BOARD_USER };

	/**
	 * Chip defines chosen by isConfigFT930; the whole defsym list is replaced by one of these.
	 */
	private final String[] CXX_DEFSYM_FT900 = { "__FT900__", "__RAMSIZE=64K", "__ROMSIZE=256K" };
	private final String[] CXX_DEFSYM_FT930 = { "__FT930__", "__RAMSIZE=32K", "__ROMSIZE=128K" };

	/**
	 * Kept quoted, with ${FT9XX_TOOLCHAIN} left for the build to expand.
	 */
	private final String[] LD_LIB_SEARCH_PATH_DEBUG = { "\"${FT9XX_TOOLCHAIN}/hardware/lib/Debug\"" };
	private final String[] LD_LIB_SEARCH_PATH_RELEASE = { "\"${FT9XX_TOOLCHAIN}/hardware/lib/Release\"" };

	private final String[] LD_LIBS_FT900 = { "ft900", "c", "stub" };
	private final String[] LD_LIBS_FT930 = { "ft930", "c", "stub" };
	/**
	 * The D2XX set puts ftd2xx_dev ahead of the FT900 libraries; each list is written into the
	 * option in this order.
	 */
	private final String[] LD_LIBS_FT900_D2XX = { "ftd2xx_dev", "ft900", "c", "stub" };

	private final String LD_OPT_LEVEL_RELEASE = "gnu.c.optimization.level.size";
	private final String LD_OPT_LEVEL_DEBUG = "gnu.c.optimization.level.none";

	private final String LD_OTHER_OPT_FLAG = "-Og";

	Boolean modified = false;

	@Override
	public boolean handleValue(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		if (event == 4) {

			if (configuration instanceof FolderInfo) {

				if (option.getBaseId().toLowerCase().contains("option.target.board")) {

					// Takes the folder's first tool as the holder of the defsym option, so the
					// board define is written there rather than into the board option's holder.
					ITool[] tools = ((FolderInfo) configuration).getTools();
					ITool tool = tools[0];
					IOption defsymOption = tool
							.getOptionById("com.elnovik.ft9xx.build.gcc.option.defsym");

					System.out.println(tools.toString());
					System.out.println(defsymOption.toString());

					// The list from getValue is changed in place and then handed to setOption as
					// an array.
					@SuppressWarnings("unchecked")
					ArrayList<String> src = (ArrayList<String>) defsymOption.getValue();

					// 1. remove any board define
					for (String defsym : CXX_DEFSYM_BOARD) {
						if (src.contains(defsym)) {
							src.remove(defsym);
						}
					}

					// 2. add the board define for the selected board
					src.add(getEnumCmd((String) option.getValue()));

					String[] ar = new String[src.size()];

					ManagedBuildManager.setOption((FolderInfo) configuration, tool, defsymOption,
							src.toArray(ar));

					return true;
				}
				else if (option.getBaseId().toLowerCase().contains("gcc.option.ft32b")) {
					// update compress: turn it off when this option is off
					IToolChain tc = ((FolderInfo) configuration).getToolChain();

					IOption compress = tc.getOptionBySuperClassId("com.elnovik.ft9xx.build.gcc.option.compress");
					try {
						// Only turning ft32b off forces compress to false; turning it on leaves
						// compress unchanged.
						if(!option.getBooleanValue()) {
							ManagedBuildManager.setOption((FolderInfo) configuration, holder, compress, false);
						}
					} catch (BuildException e) {
						e.printStackTrace();
					}

					return true;
				}
			}
		}

		// These events rewrite the linker options from the configuration, replacing whatever
		// values they held.
		if (event == 3 || event == 5) {
			return handleLinkerOption(configuration, holder, option, extraArgument, event);
		}

		return false;
	}

	@Override
	public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument) {
		return false;
	}

	@Override
	public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder, IOption option,
			String extraArgument, String enumValue) {
		System.out.println("ENUM:  handleValue: " + configuration.getBaseId() + " option: " + option.getBaseId());
				System.out.println(option.getValue() + " " + option.getValue().getClass().getName());
				
				// Shows a board entry only when its ID fits the configuration's chip: "930" or
				// "none" on FT930 configurations, "900" or "none" otherwise. A failed ID lookup
				// allows the entry, and all values of other options are allowed.
				if (option.getBaseId().toLowerCase().contains("option.target.board")) {

					try {
						String opt = option.getEnumeratedId(enumValue);

						if (isConfigFT930(configuration)) {
							if (opt.contains("930")|| opt.contains("none")){
								return true;
							} else {
								return false;
							}
						} else {
							if (opt.contains("900")|| opt.contains("none")) {
								return true;
							} else {
								return false;
							}
						}
					} catch (BuildException e) {
						e.printStackTrace();
					}
					return true;
				}

				return true;
	}

	/**
	 * Tests the lowercased base ID by substring, and the first match wins. Returns true when it
	 * handled the option; the two optimization options return true only if a new value was set.
	 * Options that match no test return false.
	 */
	boolean handleLinkerOption(IBuildObject configuration, IHoldsOptions holder, IOption option, String extraArgument,
			int event) {

		// linker
		if (option.getBaseId().toLowerCase().contains("defsym")) {
			@SuppressWarnings("unchecked")
			ArrayList<String> src = (ArrayList<String>) option.getValue();
			if (isConfigFT930(configuration)) {
				updateStrList(src, CXX_DEFSYM_FT930);
			} else {
				updateStrList(src, CXX_DEFSYM_FT900);
			}
			option.setValue(src);
			return true;

		} else if (option.getBaseId().toLowerCase().contains("option.optimization.level")) {

			// Debug configurations get no optimization and all others size optimization, given as
			// enum IDs.
			if (isConfigDebug(configuration)) {
				return updateOnce(option, LD_OPT_LEVEL_DEBUG);
			} else {
				return updateOnce(option, LD_OPT_LEVEL_RELEASE);
			}
		} else if (option.getBaseId().toLowerCase().contains("option.optimization.flags")) {
			// Debug adds "-Og"; other configurations clear the flags.
			if (isConfigDebug(configuration)) {
				return updateOnce(option, LD_OTHER_OPT_FLAG);
			} else {
				return updateOnce(option, "");
			}
		} else if (option.getBaseId().toLowerCase().contains("libpath")) {

			@SuppressWarnings("unchecked")
			ArrayList<String> src = (ArrayList<String>) option.getValue();

			if (isConfigDebug(configuration)) {
				updateStrList(src, LD_LIB_SEARCH_PATH_DEBUG);
			} else {
				updateStrList(src, LD_LIB_SEARCH_PATH_RELEASE);
			}
			option.setValue(src);

			return true;

		} else if (option.getBaseId().toLowerCase().contains("libs")) {

			@SuppressWarnings("unchecked")
			ArrayList<String> src = (ArrayList<String>) option.getValue();
			// "d2xx" in the configuration ID selects the D2XX set only for FT900; an FT930
			// configuration with "d2xx" gets the plain FT930 set.
			if (configuration.getBaseId().toLowerCase().contains("d2xx") && !isConfigFT930(configuration)) {
				updateStrList(src, LD_LIBS_FT900_D2XX);
			} else {
				if (isConfigFT930(configuration)) {
					updateStrList(src, LD_LIBS_FT930);
				} else {
					updateStrList(src, LD_LIBS_FT900);
				}
			}
			option.setValue(src);

			return true;
		}

		return false;
	}

	boolean isConfigDebug(IBuildObject configuration) {

		// Case-insensitive substring test, so an ID containing both "debug" and "ft930" counts as
		// both.
		if (configuration.getBaseId().toLowerCase().contains("debug")) {
			return true;
		}

		return false;
	}

	boolean isConfigFT930(IBuildObject configuration) {

		if (configuration.getBaseId().toLowerCase().contains("ft930")) {
			return true;
		}

		return false;
	}

	/**
	 * Replaces the contents of in with val in order, dropping repeats, so entries the user added
	 * are lost.
	 */
	void updateStrList(ArrayList<String> in, String[] val) {
		in.clear();

		for (String item : val) {
			updateOnce(in, item);
		}
	}

	/**
	 * Appends only when absent, so the first occurrence keeps its position.
	 */
	private <T> void updateOnce(ArrayList<T> l, T o) {
		if (!l.contains(o))
			l.add(o);
	}

	/**
	 * Calls setValue with s and returns true, unless the current value is the same String
	 * reference as s, which returns false; a BuildException also yields false.
	 */
	Boolean updateOnce(IOption option, String s) {
		try {
			String src = (String) option.getValue();
			if (src != s) {
				option.setValue(s);
				return true;
			} else {
				return false;
			}
		} catch (BuildException e) {
			e.printStackTrace();
		}

		return false;
	}

	String getEnumCmd(String opt) {
		
		// Checked in this order, so a value containing "930" maps to FT930MINI even if it also
		// contains "900"; a value with neither, such as "none", maps to the CUSTOM board.
		if (opt.contains("930")) {
			return CXX_DEFSYM_BOARD_MINI930;
		} else if (opt.contains("900")) {
			return CXX_DEFSYM_BOARD_MM900;
		} else {
			return CXX_DEFSYM_BOARD_USER;
		}
	}
}
