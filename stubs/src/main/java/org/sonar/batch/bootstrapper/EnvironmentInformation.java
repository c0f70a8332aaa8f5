/*
 * Stand-in for the analysis server's description of the client that starts an analysis.
 */
package org.sonar.batch.bootstrapper;

public class EnvironmentInformation {

	private final String key;
	private final String version;

	public EnvironmentInformation(String key, String version) {
		this.key = key;
		this.version = version;
	}

	@Override
	public String toString() {
		return key + "/" + version;
	}
}
