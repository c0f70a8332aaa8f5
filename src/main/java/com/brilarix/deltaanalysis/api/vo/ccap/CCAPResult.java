/*
 * Holds a CCAP result: a list of CCAP resources and a threshold flag, with the same XML and JSON
 * rendering as CQResult. This class does not implement ICQResult, so callers must use it directly
 * and not through that interface. toJSON reads the JAXB annotations, so JSON and XML share the
 * declared names.
 */
package com.brilarix.deltaanalysis.api.vo.ccap;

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
public class CCAPResult {
	
	List<CCAPResource> resourcesList;
	boolean exceededThreshold;
	public void setResourcesList(List<CCAPResource> resourcesList) {
		this.resourcesList = resourcesList;
	}
	public boolean isExceededThreshold() {
		return exceededThreshold;
	}
	public void setExceededThreshold(boolean exceededThreshold) {
		this.exceededThreshold = exceededThreshold;
	}
	/**
	 * Each resource is written as a resource element directly under the root, without a wrapper.
	 */
	@XmlElement(name = "resource")
	public List<CCAPResource> getResourcesList() {
		return resourcesList;
	}

	public void saveToCQView() {

	}
	
	public String toXML() throws JAXBException {

		StringWriter sw = new StringWriter();
		// The context is bound to CCAPResult and reaches CCAPResource, CCAPViolation and
		// CCAPMetric through the annotated getters.
		Marshaller jaxbMarshaller = JAXBContext.newInstance(CCAPResult.class).createMarshaller();
		// Formatted output indents the returned XML string.
		jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
		jaxbMarshaller.marshal(this, sw);
		return sw.toString();
	}
	public String toJSON()throws JsonMappingException, IOException{
		  ObjectMapper mapper = new ObjectMapper();
		  JaxbAnnotationIntrospector jai = new JaxbAnnotationIntrospector();
		  // Setting the JAXB introspector makes Jackson honour XmlElement and XmlAttribute names
		  // instead of bean property names.
		  mapper.getSerializationConfig().setAnnotationIntrospector(jai);
		  return mapper.writeValueAsString(this);		  
	}

	@Override
	public String toString() {
		return "CCAPResult [resourcesList=" + resourcesList
				+ ", exceededThreshold=" + exceededThreshold + "]";
	}
	
	
}
