/*
 * Holds a scan result: a list of resources and a threshold flag. The result can be written as
 * formatted XML through JAXB or as JSON through Jackson. toJSON makes Jackson read the same JAXB
 * annotations, so both outputs use the names declared on the getters. Both methods build their
 * JAXB context or mapper anew on every call.
 */
package com.brilarix.deltaanalysis.api.vo;

import com.brilarix.deltaanalysis.api.ICQResult;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.xc.JaxbAnnotationIntrospector;

@XmlRootElement
public class CQResult implements ICQResult{
	
	List<CQResource> resourcesList;
	boolean exceededThreshold;
	public void setResourcesList(List<CQResource> resourcesList) {
		this.resourcesList = resourcesList;
	}
	@Override
	public boolean isExceededThreshold() {
		return exceededThreshold;
	}
	public void setExceededThreshold(boolean exceededThreshold) {
		this.exceededThreshold = exceededThreshold;
	}
	@Override
	@XmlElement(name = "resource")
	public List<CQResource> getResourcesList() {
		return resourcesList;
	}
	public void saveToCQView() {

	}
	
	@Override
	public String toXML() throws JAXBException {

		StringWriter sw = new StringWriter();
		// The context is bound to CQResult and reaches CQResource and its violations and metrics
		// through their annotated getters.
		Marshaller jaxbMarshaller = JAXBContext.newInstance(CQResult.class).createMarshaller();
		// Formatted output adds line breaks and indentation to the returned string.
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		jaxbMarshaller.marshal(this, sw);
		return sw.toString();
	}
	@Override
	public String toJSON() throws JsonMappingException, IOException{
		  ObjectMapper mapper = new ObjectMapper();
		  JaxbAnnotationIntrospector jai = new JaxbAnnotationIntrospector();
		  // Setting the JAXB introspector makes Jackson use XmlElement and XmlAttribute names,
		  // such as resource, in place of the bean property names.
		  mapper.getSerializationConfig().setAnnotationIntrospector(jai);
		  return mapper.writeValueAsString(this);		  
	}
	@Override
	public String toString() {
		return "CQResult [resourcesList=" + resourcesList
				+ ", exceededThreshold=" + exceededThreshold + "]";
	}
	
	
}
