/*
 * Contract for a single rule violation, giving its rule name, file, line number and severity.
 */
package com.brilarix.deltaanalysis.api;

import com.brilarix.deltaanalysis.api.vo.Severity;

public interface ICQViolation {
	
	public String getRuleName();
	
	public int getLineNumber();
	
	public Severity getSeverity();
	
	public String getFileName();
}
