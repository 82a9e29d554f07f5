/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.MIRunControl (not CDT code): the session's run control service
 * (the program is not run here: gdb reads the program file). */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;

public class MIRunControl implements IRunControl {
	public MIRunControl(DsfSession session) {
	}
}
