/*
 * Contract for a scan result that exposes its resource list and a threshold flag, and renders
 * itself as plain text, XML or JSON.
 */
package com.brilarix.deltaanalysis.api;

import com.brilarix.deltaanalysis.api.vo.CQResource;

import java.io.IOException;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.codehaus.jackson.map.JsonMappingException;

public interface ICQResult {
	
	@Override
	public String toString();
	
	/**
	 * XML and JSON rendering can fail with the declared binding or mapping exceptions.
	 */
	public String toXML() throws JAXBException;
	public String toJSON()throws JsonMappingException, IOException;
	
	public boolean isExceededThreshold();
	public List<CQResource> getResourcesList();

}
