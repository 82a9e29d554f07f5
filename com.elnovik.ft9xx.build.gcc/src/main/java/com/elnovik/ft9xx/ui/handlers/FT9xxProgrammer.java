/*
 * Builds and runs a command line for the FT9xxProg programmer tool, and turns its numeric result
 * into readable text. launch finds the tool under the directory named by the FT9XX_TOOLCHAIN
 * environment variable and appends options chosen by its flags. It logs the command through
 * FT9xxUtil.status and runs it through FT9xxUtil. A nonzero run status becomes ERROR_NO_FT9XXPROG;
 * otherwise the value from FT9xxUtil.getRetVal() is returned. getErrorMessage maps these negative
 * codes to messages.
 */
package com.elnovik.ft9xx.ui.handlers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FT9xxProgrammer {
	
	private static final String PROGRAMMER_EXECUTABLE_ONEWIRE = "FT9xxProg";
	private static final String PROGRAMMER_LOCATION = "/programmer/";
	
	// error codes reported by launch()
	private static final int ERROR_SUCCESS = 0;
	private static final int ERROR_GENERIC_ERROR = -1;
	private static final int ERROR_INVALID_ARGUMENTS = -2;
	private static final int ERROR_D2XX_LIB_MISSING = -3;
	private static final int ERROR_UMFTPD2A_MISSING = -4;
	private static final int ERROR_MCU_NOT_READY = -5;
	private static final int ERROR_UNKNOWN_DEVICE = -6;
	private static final int ERROR_INVALID_BINARY = -7;
	private static final int ERROR_INVALID_MEM_CFG = -8;
	private static final int ERROR_VERIFICATION_FAILURE = -9;
	private static final int ERROR_NO_ENV_VAR = -10;
	private static final int ERROR_NO_FT9XXPROG = -11;
	
	/**
	 * Evaluated once at class load; it chooses the .exe suffix and whether paths are wrapped in
	 * quotes.
	 */
	static boolean isWindows = System.getProperty("os.name").startsWith("Windows");
	
	private static String getName(){
		if(isWindows)
			return PROGRAMMER_EXECUTABLE_ONEWIRE + ".exe";
		else
			return PROGRAMMER_EXECUTABLE_ONEWIRE;
	}
	
	private static String getLocation(){
		// If the variable is unset, getenv returns null, and the concatenation below yields the
		// text null/programmer/.
		String path = System.getenv("FT9XX_TOOLCHAIN");
		path += PROGRAMMER_LOCATION;

		File f = new File(path);
		// Only the directory is checked, not the executable inside it; a missing directory makes
		// launch return ERROR_NO_ENV_VAR.
		if(!f.exists()) {
			FT9xxUtil.status("FT9xxProg does not exist! Check FT9XX_TOOLCHAIN environment variable.");
			return null;
		}
		
		return path;
	}
	
	public static int launch(String binPath, 			// binary path
							 int device, 				// device type
							 boolean bFlash, 			// false -> program memory
							 boolean bGdbBridge, 		// launch GDB Bridge?
							 boolean bReset,				// reset after programming?
							 boolean bKeepExistingBootloader) // keep existing Bootloader?
	{
		ArrayList<String> cmd = new ArrayList<String>();
		
		String loc = getLocation();
		if(loc == null) return ERROR_NO_ENV_VAR;
		// On Windows the tool path and the binary path are wrapped in double quotes; on other
		// systems they are added as they are.
		cmd.add(isWindows ? "\"" + loc + getName() + "\"" : loc + getName());
		cmd.add(bFlash ? "--loadflash" : "--loadpm");
		cmd.add(binPath = (isWindows ? "\"" + binPath + "\"" : binPath));
		cmd.add("--onewire");

		// set device type
		if(device != -1) {
			cmd.add("--device");
			cmd.add(String.format("%d", device));
		}

		// keep existing Bootloader?
		if (bKeepExistingBootloader) {
			cmd.add("--keepoldbl");
		}
		
		// reset after programming?
		if (!bReset) {
			cmd.add("--noReset");
		}
		
		cmd.add("--quiet");
		
		if (bGdbBridge)
			cmd.add("--gdb");

		String cmdArray[] = new String[cmd.size()];
		cmd.toArray(cmdArray);
		
		// print out command
		FT9xxUtil.status(Arrays.toString(cmdArray).replaceAll("\\[|\\]|,", ""));
		
		int status;
		
		if (bGdbBridge) {
			status = FT9xxUtil.executeCommandMatchLine(cmdArray, "Waiting for GDB connection request", true);
		} else 
			status = FT9xxUtil.executeCommand(cmdArray, true, true);
	
		// Any nonzero status from the run is reported as a missing executable, whatever its cause.
		if(status != 0){
			FT9xxUtil.status("FT9xxProg does not exist! Check FT9XX_TOOLCHAIN environment variable.");
			return ERROR_NO_FT9XXPROG;
		}
		// On a zero run status, the tool's own return value is passed on and can be given to
		// getErrorMessage.
		return FT9xxUtil.getRetVal();
	}
	
	public static String getErrorMessage(int errorCode) {
		String errMsg = "";
		
		switch(errorCode) {
			case ERROR_NO_ENV_VAR:
				errMsg = "FT9XX_TOOLCHAIN environment variable missing.";
				break;
			case ERROR_NO_FT9XXPROG:
				errMsg = "Cannot find FT9xxProg executable.";
				break;
			case ERROR_INVALID_ARGUMENTS:
				errMsg = "Invalid arguments.";
				break;
			case ERROR_D2XX_LIB_MISSING:
				errMsg = "Could not find D2XX dynamic library.";
				break;
			case ERROR_UMFTPD2A_MISSING:
				errMsg = "Could not detect UMFTPD2A or VII programmer module.";
				break;
			case ERROR_MCU_NOT_READY:
				errMsg = "No response from MCU.";
				break;
			case ERROR_UNKNOWN_DEVICE:
				errMsg = "No MCU connected.";
				break;
			case ERROR_INVALID_BINARY:
				errMsg = "Binary is invalid.";
				break;
			case ERROR_INVALID_MEM_CFG:
				errMsg = "Binary contains invalid D2XX or DLOG configuration.";
				break;
			case ERROR_VERIFICATION_FAILURE:
				errMsg = "Binary fails to match CRC.";
				break;
			case ERROR_GENERIC_ERROR:
				errMsg = "Generic error.";
				break;
			// Unknown codes, including ERROR_SUCCESS, give an empty string.
			default:
				errMsg = "";
				break;
		}
		return errMsg;
	}
}
