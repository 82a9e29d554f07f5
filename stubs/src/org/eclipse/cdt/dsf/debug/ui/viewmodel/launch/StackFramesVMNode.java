/* Stand-in for CDT's org.eclipse.cdt.dsf.debug.ui.viewmodel.launch.StackFramesVMNode (not CDT code): the stack frames
 * of a thread as gdb lists them (-stack-list-frames; none where gdb has no stack), labelled "func() at file:line". */
package org.eclipse.cdt.dsf.debug.ui.viewmodel.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.gdb.service.command.IGDBControl;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.MIStack;
import org.eclipse.cdt.dsf.mi.service.command.output.MIConst;
import org.eclipse.cdt.dsf.mi.service.command.output.MIList;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResult;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMNode;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider;
import org.eclipse.cdt.dsf.ui.viewmodel.datamodel.IDMVMContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IChildrenUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IElementLabelProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.ILabelUpdate;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.IDebugUIConstants;

@SuppressWarnings("restriction")
public class StackFramesVMNode extends AbstractDMVMNode implements IElementLabelProvider {
	private final Map<IDMContext, String> fLabels = new ConcurrentHashMap<>();

	public StackFramesVMNode(AbstractDMVMProvider provider, DsfSession session) {
		super(provider, session);
	}

	@Override
	protected void updateElementsInSessionThread(IChildrenUpdate update) {
		IGDBControl control = getServicesTracker().getService(IGDBControl.class);
		MIStack stack = getServicesTracker().getService(MIStack.class);
		IMIExecutionDMContext exec = findDmcInPath(update.getViewerInput(), update.getElementPath(), IMIExecutionDMContext.class);
		if (control == null || stack == null || exec == null) {
			handleFailedUpdate(update);
			return;
		}
		// Sends -stack-list-frames straight through the command control, where CDT's node gets its
		// frames from the IStack service and can cap how many it lists.
		control.queueCommand(control.getCommandFactory().createMIStackListFrames(exec),
				new DataRequestMonitor<MIStackListFramesInfo>(getSession().getExecutor(), null) {
					@Override
					protected void handleCompleted() {
						// A failed command still ends the update, with no children, where CDT's
						// node reports the update as failed.
						MIResult[] results = isSuccess() ? getData().getMIOutput().getMIResultRecord().getMIResults() : new MIResult[0];
						for (MIResult result : results)
							if (result.getVariable().equals("stack") && result.getMIValue() instanceof MIList) {
								MIResult[] frames = ((MIList) result.getMIValue()).getMIResults();
								for (int i = 0; i < frames.length; i++) {
									IDMContext frame = stack.createFrameDMContext(exec, i);
									fLabels.put(frame, label((MITuple) frames[i].getMIValue()));
									update.setChild(createVMContext(frame), i);
								}
							}
						update.done();
					}
				});
	}

	/** "func() at file:line", or "func() at address" without line information. */
	private static String label(MITuple frame) {
		String func = "", file = null, line = "", addr = "";
		for (MIResult r : frame.getMIResults()) {
			String value = r.getMIValue() instanceof MIConst ? ((MIConst) r.getMIValue()).getString() : "";
			switch (r.getVariable()) {
			case "func" -> func = value;
			case "file" -> file = value;
			case "line" -> line = value;
			case "addr" -> addr = value;
			default -> { }
			}
		}
		return func + "() at " + (file != null ? file + ":" + line : addr);
	}

	@Override
	public void update(ILabelUpdate[] updates) {
		for (ILabelUpdate update : updates) {
			update.setLabel(fLabels.getOrDefault(((IDMVMContext) update.getElement()).getDMContext(), ""), 0);
			update.setImageDescriptor(DebugUITools.getImageDescriptor(IDebugUIConstants.IMG_OBJS_STACKFRAME), 0);
			update.done();
		}
	}
}
