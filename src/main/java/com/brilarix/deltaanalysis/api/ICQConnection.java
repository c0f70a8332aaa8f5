/*
 * Declares four connection-setting names as interface constants, each fixed at null.
 */
package com.brilarix.deltaanalysis.api;

public interface ICQConnection {
	String url = null;
	String user = null;
	String ccapurl = null;	
	String password = null;
}
