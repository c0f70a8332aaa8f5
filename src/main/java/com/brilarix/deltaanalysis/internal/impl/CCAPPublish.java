/*
 * Starts a Sonar analysis from a property set, either in a separate JVM through ForkedRunner with
 * a chosen Java executable or in-process through EmbeddedRunner. The no-argument publish builds a
 * fixed property set and forks. It then wraps the exported violations.xml in a <ccap> root and
 * maps it with CCAPOutputHandler, logging the XML form of the result. main only calls that method.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.ccap.CCAPResult;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.runner.api.EmbeddedRunner;
import org.sonar.runner.api.ForkedRunner;
import org.xml.sax.SAXException;

public class CCAPPublish {
	
	private static final Logger LOG = LoggerFactory.getLogger(CCAPPublish.class);
	
	
	/**
	 * The analysis runs in a child JVM started from javaexe. The properties pass through
	 * unchanged, so the caller must supply every Sonar setting.
	 */
	public static boolean publish(Properties props,String javaexe) {
		ForkedRunner runner = ForkedRunner.create();
		runner.setJavaExecutable(javaexe);
		runner.addProperties(props);
		runner.execute();
		return true;
	}

	/**
	 * Runs in the current JVM; the returned true only means execute returned without throwing.
	 */
	public static boolean publish(Properties props) {
		
		EmbeddedRunner runner = EmbeddedRunner.create();
		
		
		runner.addProperties(props);
		runner.execute();
		return true;
	}

	public static boolean publish() {

		final String projectVersionPrefix = "A Java Project";

		Properties props = new Properties();
		props.setProperty("ccap.url","http://localhost:6060");
		props.setProperty("sonar.host.url","http://localhost:8080");
		props.setProperty("sonar.projectKey",
				"internal.gto.internal:1000060316.59911.javademo.java");
		props.setProperty("sonar.projectVersion",
				"1.0.0");
		props.setProperty("sonar.sources", "src");
		props.setProperty("sonar.projectName", "CCAPWeb");
		props.setProperty("sonar.skipPackageDesign", "true");
		props.setProperty("sonar.projectBaseDir",
				"D:\\Users\\devuser\\workspaces\\ccap\\RAD_ISSUE\\CCAPWeb");
		props.setProperty("sonar.login", "admin");
		props.setProperty("sonar.profile", "Sonar way");
		String outDir = "D://temp";

		// The export is read back from this working directory after the run.
		props.setProperty("sonar.working.directory", outDir);
		
		String javaexe = "C:/Program Files/Java/jdk1.7.0_51/bin/javaw.exe";
		// The forked run must finish before the export is read, since the file is produced by that
		// run.
		final ForkedRunner frun = ForkedRunner.create();
		frun.setJavaExecutable(javaexe);
		frun.addProperties(props);
		frun.execute();
		
		CCAPOutputHandler handler = new CCAPOutputHandler();
		File fXmlFile = null;
		
		try {
			String loc=outDir + File.separator + "export" + File.separator + "violations.xml";
			fXmlFile=new File(loc);
			String fileString = FileUtils.readFileToString(fXmlFile);
			// Wrapping gives the DOM parser a single root element, as in CCAPLocal, and the file
			// is rewritten in place.
			fileString="<ccap>\n"+fileString+"\n</ccap>";
			fXmlFile.delete();
			FileUtils.writeStringToFile(fXmlFile, fileString);
					
			CCAPResult result = handler.mapTo(fXmlFile);
			LOG.debug(result.toXML());
			
		} catch (ParserConfigurationException e) {
			// ignored
		} catch (SAXException e) {
			// SAX and I/O failures become CQAnalysisException; publish declares no checked
			// exceptions, so that exception must be unchecked.
			throw new CQAnalysisException("Error while reading violations.xml", e);
		} catch (IOException e) {
			throw new CQAnalysisException("Error while reading violations.xml", e);
		} catch (JAXBException e) {
			// ignored
		}
		// Returns true whenever no exception escapes, including when a
		// ParserConfigurationException or JAXBException was caught.
		return true;
	}
	
	public static void main(String... args) {
		CCAPPublish.publish();
	}

}
