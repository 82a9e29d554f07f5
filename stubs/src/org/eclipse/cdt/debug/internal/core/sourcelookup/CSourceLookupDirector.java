/* Stand-in for CDT's org.eclipse.cdt.debug.internal.core.sourcelookup.CSourceLookupDirector (not CDT code): the source
 * locator of C/C++ debug launch types, so that the launch dialog's Source tab can edit the source lookup path. */
package org.eclipse.cdt.debug.internal.core.sourcelookup;

import org.eclipse.debug.core.sourcelookup.AbstractSourceLookupDirector;

public class CSourceLookupDirector extends AbstractSourceLookupDirector {
	/**
	 * Adds no participants, unlike CDT, which adds a C source lookup participant.
	 */
	@Override
	public void initializeParticipants() {
	}
}
