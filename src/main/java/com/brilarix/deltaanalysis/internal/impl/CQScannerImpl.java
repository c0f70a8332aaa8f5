/*
 * Runs one delta code-quality analysis from start to end. execute checks the scannable set and
 * connection, fills in each file's before and after content, and uses DeltaCompare to turn the
 * line differences into a delta file. InputOrganizer then builds the runner properties from that
 * file, an embedded Sonar runner analyses the project, and OutputOrganizer maps the resulting
 * violation XML to a CQResult. scan and dbsyncAndScan differ only in the dbSync flag handed to
 * InputOrganizer. Every run, whether it succeeds or fails, ends by deleting the shared temporary
 * folders.
 */
package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.vo.CQConnection;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQScannable;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonar.runner.api.EmbeddedRunner;
import org.xml.sax.SAXException;

class CQScannerImpl { 
	
	/**
	 * Both this field and delta are replaced on each call to execute, so between calls they hold
	 * the previous run's objects; output is created once in the constructor and reused.
	 */
	InputOrganizer input= null;
	OutputOrganizer output=null;
	DeltaCompare delta=null;
	private static final Logger LOG = LoggerFactory.getLogger(CQScannerImpl.class);
	
	/**
	 * Only the output organizer is created here, because the input organizer needs the delta file
	 * that each run produces.
	 */
	CQScannerImpl() {
		output = new OutputOrganizer();
		
	}	

	/**
	 * Plain analysis that unpacks the downloaded database without syncing profiles.
	 */
	public CQResult scan(CQConnection cqConnection,CQScannableSet cqScannableSet) {
		return execute(cqConnection,cqScannableSet,false);
	
		
	}



	private CQResult execute(CQConnection cqConnection,CQScannableSet cqScannableSet,boolean isDBSync) {
		LOG.info("CQ Analysis Started");
		try{
	 
		
		// The finally block deletes this folder after every run, so it is recreated here each time
		// before anything is written into it.
		if(!Constants.ANALYSIS_TEMP_FOLDER.exists()){
			LOG.info("creating analysis folder");
			Constants.ANALYSIS_TEMP_FOLDER.mkdirs();
		}
			if(cqScannableSet == null)throw new CQAnalysisException("parameter passed (CQScannableSet) is null");
			String projectName = cqScannableSet.getProjectName();
			if(projectName == null)throw new CQAnalysisException("Project Name cannot be null");
			//check for before and after content
			Set<CQScannable> scannables = cqScannableSet.getCqScannables();
			// Every scannable needs after content and exactly one of path or relative path. With a
			// project home, only a local path is allowed. Without one, a relative path is
			// required, because both files come from remote and a temporary project is built from
			// them.
			for (CQScannable scannable : scannables) { 
				if(scannable.getAfterContent()==null){
					throw new CQAnalysisException("one of the scannable set is not having after content");
				}
					if(cqScannableSet.getProjectHome() != null){
		
					if(scannable.getPath()==null)throw new CQAnalysisException("one of the scannable set is not having Local file path");
					if(scannable.getRelativePath()!=null)throw new CQAnalysisException("one of the scannable set is having relative path. No need to set realtive path if one file is in local and another from remote.");
				
				}
					
					if(cqScannableSet.getProjectHome() == null && scannable.getRelativePath()==null){
						throw new CQAnalysisException("Both Project Home and Relative path are null. If two files are from remote for comparison, realtive path should be set.");
						
					}
					if(scannable.getRelativePath()==null && scannable.getPath()==null){
						throw new CQAnalysisException("Both Relative path and Path are null.");
					}
					if(scannable.getRelativePath()!=null && scannable.getPath()!=null){
						throw new CQAnalysisException("Should not set Relative path and Path for a scan set. Either Path or relative path should be set.");
					}
			}
			// The generated temporary project location is stored back into the set, and all later
			// steps read the project home from there.
			if(cqScannableSet.getProjectHome()==null){
				LOG.info("Project Home does not exists .It seems both the files are from remote server");
				LOG.info("Create project temporary for cq analysis ");
				try {
					cqScannableSet.setProjectHome(Utils.createTempProject(cqScannableSet));
				} catch (IOException e) {
					throw new CQAnalysisException("Error occrued while creating temporary project.",e);
				}
			}
			if(cqScannableSet.getSourceFolder()==null)throw new CQAnalysisException("Source folder cannot be null");
			if(cqScannableSet.getProjectKey()==null)throw new CQAnalysisException("Project Key cannot be null");
			if(cqConnection == null)throw new CQAnalysisException("CQConnection cannot be null");
		
			delta = new DeltaCompare();
			
			/**
			 * populate the before content and after content
			 */
			Utils.fillContent(cqScannableSet,Charset.defaultCharset());
			// The map goes from each file's key to the changed line numbers in the after content;
			// write2DeltatxtFile serialises it into the file the runner later reads through
			// cq.deltafilelocation.
			Map<String, List<Integer>> lineDifferences = delta.getLineDifferences(cqScannableSet);
			File deltaFile = delta.write2DeltatxtFile(lineDifferences, cqScannableSet);
			input = new InputOrganizer(cqConnection, deltaFile,cqScannableSet,isDBSync);
			Properties runnerProperties = input.getRunnerProperties();
			// passwords are kept out of the log
			Properties loggable = (Properties) runnerProperties.clone();
			loggable.remove("sonar.password");
			loggable.remove("sonar.jdbc.password");
			LOG.info(""+loggable.toString());
			EmbeddedRunner runner = EmbeddedRunner.create();
			runner.addProperties(runnerProperties);
			runner.execute();
			// InputOrganizer sets this key to the absolute path of the analysis temp folder, where
			// the violation report is then looked up.
			String workspace = runnerProperties.getProperty("cq.workspace");
			File reportLoc = output.getViolationXml(runnerProperties,workspace, projectName);
			CQResult result=null;
			// A ParserConfigurationException is only logged, so the method then returns a null
			// result; SAX and IO errors are wrapped instead.
			try {
				result = output.mapTo(reportLoc);
				System.out.println("result : " + result);
			} catch (ParserConfigurationException e) {
				
				LOG.error("",e);
			} catch (SAXException e) {	

				LOG.error("",e);
				throw new CQAnalysisException("Error while reading deltaviolations.xml",e);
			} catch (IOException e) {
				LOG.error("",e);
				throw new CQAnalysisException("Error while reading deltaviolations.xml",e);
			}
		
			
			LOG.info("-- CQ Analysis Completed! --");
			return result;
		}catch(Exception e){
			LOG.error("Error occured in analysis ",e);
			throw new CQAnalysisException(e);
		}finally{
			deleteQuietly();
		}
	}


	/**
	 * Same pipeline with dbSync set, which makes InputOrganizer sync custom profiles into the
	 * remote and local databases before the scan.
	 */
	public  CQResult dbsyncAndScan(CQConnection conn,CQScannableSet set){
		return execute(conn,set,true);
	}

	/**
	 * Removes the analysis folder, the user home folder, and the Project and deltatxt folders
	 * beside the analysis folder; quiet deletion means cleanup failures never hide the run's own
	 * result or exception.
	 */
	private void deleteQuietly()  {
		LOG.info("Deleting "+Constants.ANALYSIS_TEMP_FOLDER.getName());
		FileUtils.deleteQuietly(Constants.ANALYSIS_TEMP_FOLDER);
		LOG.info("Deleting "+Constants.USER_HOME_FOLDER.getName());
		FileUtils.deleteQuietly(Constants.USER_HOME_FOLDER);
		
		File temp = Constants.ANALYSIS_TEMP_FOLDER;
		File tempF = new File(temp.getParent()+File.separator+"Project");
		if(tempF.exists()){
			LOG.info("Deleting "+tempF.getName());
			FileUtils.deleteQuietly(tempF);
		}
		tempF=new File(temp.getParent()+File.separator+"deltatxt");
		if(tempF.exists()){
			LOG.info("Deleting "+tempF.getName());
			FileUtils.deleteQuietly(tempF);
		}
	}
}
