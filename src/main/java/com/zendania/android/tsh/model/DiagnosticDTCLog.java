/*
 * Wraps the optional list of DiagnosticDTC entries read from inline diagnostic elements, with a
 * getter that never returns null.
 */
package com.zendania.android.tsh.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;

public class DiagnosticDTCLog {

	private static final long serialVersionUID = 1L;

	@ElementList(entry = "diagnostic", inline = true, required = false)
	private List<DiagnosticDTC> diagnostics;

	/**
	 * Creates an empty list on first access, so callers can add entries to the returned live list.
	 */
	public List<DiagnosticDTC> getDiagnostics() {
		if (diagnostics == null) {
			diagnostics = new ArrayList<DiagnosticDTC>();
		}
		return diagnostics;
	}

	public void setDiagnostics(List<DiagnosticDTC> diagnostics) {
		this.diagnostics = diagnostics;
	}

}
