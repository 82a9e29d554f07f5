/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIThreadInfoInfo (not CDT code): the threads=[...]
 * list of a -thread-info answer. */
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.util.ArrayList;
import java.util.List;

public class MIThreadInfoInfo extends MIInfo {
	public MIThreadInfoInfo(MIOutput out) {
		super(out);
	}

	/**
	 * Parses the threads list again at each call, where CDT's class parses it once when
	 * constructed.
	 */
	public MIThread[] getThreadList() {
		List<MIThread> threads = new ArrayList<>();
		if (getMIOutput() != null && getMIOutput().getMIResultRecord() != null)
			for (MIResult r : getMIOutput().getMIResultRecord().getMIResults())
				if (r.getVariable().equals("threads") && r.getMIValue() instanceof MIList)
					for (MIValue v : ((MIList) r.getMIValue()).getMIValues())
						if (v instanceof MITuple)
							threads.add(MIThread.parse((MITuple) v));
		return threads.toArray(new MIThread[0]);
	}

	public String getCurrentThread() {
		return getResultString("current-thread-id");
	}
}
