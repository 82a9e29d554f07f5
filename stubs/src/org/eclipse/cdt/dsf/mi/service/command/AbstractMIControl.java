/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.AbstractMIControl (not CDT code): runs gdb in MI mode,
 * writes each queued command with a token, reads gdb's records (console stream records and exec async records kept
 * with the next result record) and completes the command's request monitor on the session executor. */
package org.eclipse.cdt.dsf.mi.service.command;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIParser;
import org.eclipse.cdt.dsf.mi.service.command.output.MIResultRecord;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public abstract class AbstractMIControl {
	private record Pending(MICommand<?> command, DataRequestMonitor<?> rm) {
	}

	private DsfSession fSession;
	private Process fProcess;
	private PrintWriter fOut;
	private int fNextToken = 1;
	private final Map<Integer, Pending> fPending = new ConcurrentHashMap<>();
	private final List<String> fLog = new ArrayList<>();
	private IEventProcessor fEventProcessor;

	protected void setSession(DsfSession session) {
		fSession = session;
	}

	protected void setEventProcessor(IEventProcessor processor) {
		fEventProcessor = processor;
	}

	/** Starts gdb with this command line; its end (EOF on its output) fails pending commands and ends the session. */
	public void startBackend(List<String> commandLine) throws IOException {
		fProcess = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
		fOut = new PrintWriter(fProcess.getOutputStream(), true);
		Thread reader = new Thread(this::readOutput, "gdb MI reader");
		reader.setDaemon(true);
		reader.start();
	}

	public Process getBackendProcess() {
		return fProcess;
	}

	/** Every MI command line sent to gdb and record received, in order (">" sent, "<" received). */
	public synchronized List<String> getMILog() {
		return new ArrayList<>(fLog);
	}

	private synchronized void log(String line) {
		fLog.add(line);
	}

	public <V> void queueCommand(ICommand<V> command, DataRequestMonitor<V> rm) {
		if (!(command instanceof MICommand<?>) || fOut == null || !fProcess.isAlive()) {
			rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "gdb is not running: " + command));
			rm.done();
			return;
		}
		String line;
		synchronized (this) {
			int token = fNextToken++;
			fPending.put(token, new Pending((MICommand<?>) command, rm));
			line = token + ((MICommand<?>) command).constructCommand();
			fOut.println(line);
		}
		log("> " + line);
	}

	@SuppressWarnings("unchecked")
	private void readOutput() {
		MIParser parser = new MIParser();
		List<MIOOBRecord> oobs = new ArrayList<>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(fProcess.getInputStream()))) {
			for (String line; (line = in.readLine()) != null;) {
				log("< " + line);
				Object record = parser.parse(line);
				if (record instanceof MIExecAsyncOutput && fEventProcessor != null)
					fEventProcessor.eventReceived(new MIOutput(null, new MIOOBRecord[] { (MIOOBRecord) record }));
				if (record instanceof MIOOBRecord)
					oobs.add((MIOOBRecord) record);
				if (record instanceof MIResultRecord) {
					MIResultRecord rr = (MIResultRecord) record;
					MIOutput output = new MIOutput(rr, oobs.toArray(new MIOOBRecord[0]));
					oobs.clear();
					Pending p = fPending.remove(rr.getToken());
					if (p == null)
						continue;
					MIInfo info = p.command().getResult(output);
					DataRequestMonitor<Object> rm = (DataRequestMonitor<Object>) p.rm();
					rm.setData(info);
					if (info.isError())
						rm.setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", info.getErrorMsg()));
					rm.done();
				}
			}
		} catch (IOException e) {
			// gdb ended
		}
		for (Pending p : fPending.values()) {
			p.rm().setStatus(new Status(IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", "gdb ended"));
			p.rm().done();
		}
		fPending.clear();
		if (fSession != null)
			DsfSession.endSession(fSession);
	}

	/** Hands an async record line to the event processor as if gdb had printed it. */
	public void eventReceived(String line) {
		Object record = new MIParser().parse(line);
		if (record instanceof MIExecAsyncOutput && fEventProcessor != null)
			fEventProcessor.eventReceived(new MIOutput(null, new MIOOBRecord[] { (MIOOBRecord) record }));
	}

	/** Ends gdb (-gdb-exit, then destroys it if it does not end). */
	public void terminateBackend() {
		if (fProcess == null || !fProcess.isAlive())
			return;
		fOut.println("-gdb-exit");
		try {
			if (!fProcess.waitFor(2, java.util.concurrent.TimeUnit.SECONDS))
				fProcess.destroyForcibly().waitFor();
		} catch (InterruptedException e) {
			fProcess.destroyForcibly();
		}
	}
}
