/*
 * Checks that getLanguageByKey asks the service at StandIns.URL and returns key java named Java,
 * and that a null service URL ends in CQAnalysisException rather than another exception.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static org.junit.Assert.assertEquals;

import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.restservices.vo.Language;

import org.junit.Test;

public class CQWebRestClientTest {

	@Test
	public void languageOfAKey() {
		Language language = CQWebRestClient.getLanguageByKey(StandIns.URL, "java");
		assertEquals("java Java", language.getKey() + " " + language.getName());
	}

	@Test(expected = CQAnalysisException.class)
	public void nullUrlThrows() {
		CQWebRestClient.getLanguageByKey(null, "java");
	}
}
