/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIThread (not CDT code): one thread of gdb's
 * thread list (id, name, details, state). */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIThread {
	private final String fId, fName, fDetails, fState;

	public MIThread(String id, String name, String details, String state) {
		fId = id;
		fName = name;
		fDetails = details;
		fState = state;
	}

	/** From a {id=..,name=..,details=..,state=..} tuple. */
	public static MIThread parse(MITuple tuple) {
		String[] f = new String[4];
		String[] names = { "id", "name", "details", "state" };
		for (MIResult r : tuple.getMIResults())
			for (int i = 0; i < names.length; i++)
				if (names[i].equals(r.getVariable()) && r.getMIValue() instanceof MIConst)
					f[i] = ((MIConst) r.getMIValue()).getString();
		return new MIThread(f[0], f[1], f[2], f[3]);
	}

	public String getThreadId() {
		return fId;
	}

	public String getName() {
		return fName;
	}

	public String getDetails() {
		return fDetails;
	}

	public String getState() {
		return fState;
	}
}
