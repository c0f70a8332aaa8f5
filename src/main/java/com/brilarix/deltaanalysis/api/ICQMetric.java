/*
 * Contract for a named metric that carries an integer value.
 */
package com.brilarix.deltaanalysis.api;

public interface ICQMetric {
	
	String getName();
	
	int getValue();
}
