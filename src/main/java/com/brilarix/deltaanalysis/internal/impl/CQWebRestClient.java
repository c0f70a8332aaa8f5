/*
 * Fetches a language description over REST from the ccap server. It appends
 * /rest/multilang/getLanguage/langKey/ and the id to the reachable form of the URL, then reads the
 * JSON answer into a Language through one shared Jersey client.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.restservices.vo.Language;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.WebResource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CQWebRestClient {
	private static final Logger LOG = LoggerFactory.getLogger(CQWebRestClient.class);
	private static final String MULTI_LANG = "/rest/multilang";
	static Client client = Client.create();
	
	public static Language getLanguageByKey(String url,String id){
		String ws = "/getLanguage/langKey/"+id;
		if(url!=null){
			String ccapurl = Utils.getAccessibleURL(url);
			// With id java, the request goes to the accessible URL followed by
			// /rest/multilang/getLanguage/langKey/java and asks for application/json.
			WebResource webResource = client.resource(ccapurl+MULTI_LANG+ws);
			return webResource.accept("application/json").get(Language.class);
		}else{
			LOG.error("ccap url is null");
			throw new CQAnalysisException("ccap url is null");
		}
		
	}

	
}
