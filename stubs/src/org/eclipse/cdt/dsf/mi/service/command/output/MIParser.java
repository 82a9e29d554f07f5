/* Stand-in for CDT's org.eclipse.cdt.dsf.mi.service.command.output.MIParser (not CDT code): parses one line of gdb's MI
 * output into a result record, a console stream record or an exec async record (others give null). */
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.util.ArrayList;
import java.util.List;

public class MIParser {
	private String fLine;
	private int fPos;

	/** A MIResultRecord, MIConsoleStreamOutput or MIExecAsyncOutput, or null for other lines. */
	public Object parse(String line) {
		fLine = line;
		fPos = 0;
		while (fPos < line.length() && Character.isDigit(line.charAt(fPos)))
			fPos++;
		int token = fPos > 0 ? Integer.parseInt(line.substring(0, fPos)) : -1;
		if (fPos >= line.length())
			return null;
		char kind = line.charAt(fPos++);
		if (kind == '~') {
			MIConsoleStreamOutput out = new MIConsoleStreamOutput();
			out.setCString(cstring());
			return out;
		}
		if (kind != '^' && kind != '*')
			return null;
		String cls = word();
		MIResult[] results = results(',', '\n');
		if (kind == '^') {
			MIResultRecord rr = new MIResultRecord();
			rr.setToken(token);
			rr.setResultClass(cls);
			rr.setMIResults(results);
			return rr;
		}
		MIExecAsyncOutput exec = new MIExecAsyncOutput();
		exec.setToken(token);
		exec.setAsyncClass(cls);
		exec.setMIResults(results);
		return exec;
	}

	private String word() {
		int start = fPos;
		while (fPos < fLine.length() && "=,{}[]\"".indexOf(fLine.charAt(fPos)) < 0)
			fPos++;
		return fLine.substring(start, fPos);
	}

	/** ",a=1,b=2" up to the closing character (or the end of the line). */
	private MIResult[] results(char sep, char close) {
		List<MIResult> list = new ArrayList<>();
		while (fPos < fLine.length() && fLine.charAt(fPos) != close) {
			if (fLine.charAt(fPos) == sep) {
				fPos++;
				continue;
			}
			int start = fPos;
			MIResult r = new MIResult();
			r.setVariable(word());
			if (fPos < fLine.length() && fLine.charAt(fPos) == '=') {
				fPos++;
				r.setMIValue(value());
			}
			list.add(r);
			if (fPos == start)
				fPos++; // not MI syntax: skip the character
		}
		return list.toArray(new MIResult[0]);
	}

	private MIValue value() {
		char c = fLine.charAt(fPos);
		if (c == '"') {
			MIConst v = new MIConst();
			v.setCString(cstring());
			return v;
		}
		fPos++;
		if (c == '{') {
			MITuple t = new MITuple();
			t.setMIResults(results(',', '}'));
			fPos++;
			return t;
		}
		MIList l = new MIList();
		if (fPos < fLine.length() && fLine.charAt(fPos) != '"' && fLine.charAt(fPos) != '{' && fLine.charAt(fPos) != '[') {
			l.setMIResults(results(',', ']'));
		} else {
			List<MIValue> values = new ArrayList<>();
			while (fPos < fLine.length() && fLine.charAt(fPos) != ']') {
				if (fLine.charAt(fPos) == ',')
					fPos++;
				else
					values.add(value());
			}
			l.setMIValues(values.toArray(new MIValue[0]));
		}
		fPos++;
		return l;
	}

	/** A C string at the position, unescaped. */
	private String cstring() {
		StringBuilder sb = new StringBuilder();
		fPos++; // opening quote
		while (fPos < fLine.length() && fLine.charAt(fPos) != '"') {
			char c = fLine.charAt(fPos++);
			if (c == '\\' && fPos < fLine.length()) {
				c = fLine.charAt(fPos++);
				c = c == 'n' ? '\n' : c == 't' ? '\t' : c;
			}
			sb.append(c);
		}
		fPos++;
		return sb.toString();
	}
}
