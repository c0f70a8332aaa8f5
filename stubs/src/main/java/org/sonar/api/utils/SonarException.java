/*
 * Stand-in for the analysis server's exception type, which the runner's launcher throws when
 * logging cannot be set up.
 */
package org.sonar.api.utils;

public class SonarException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SonarException(String message, Throwable cause) {
		super(message, cause);
	}
}
