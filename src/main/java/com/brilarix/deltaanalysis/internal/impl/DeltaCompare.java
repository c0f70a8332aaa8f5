package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.IDeltaCompare;
import com.brilarix.deltaanalysis.api.vo.CQScannable;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;

import difflib.Chunk;
import difflib.Delta;
import difflib.DiffUtils;
import difflib.Patch;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds, per file, the 1-based line numbers in the after content that were added or changed.
 */
class DeltaCompare implements IDeltaCompare {
	private static final Logger LOG = LoggerFactory.getLogger(DeltaCompare.class);
	private String lineSeperator = null;
	File deltatxt = null;
	/**
	 * Accumulates across calls on the same instance. CQScannerImpl uses a new instance per run.
	 */
	private Map<String, List<Integer>> lineDifferences = new HashMap<>();

	public DeltaCompare() {
	
	}

	/**
	 * @see com.brilarix.deltaanalysis.api.IDeltaCompare#getLineDifferences(com.brilarix
	 *      .deltaanalysis.api.vo.CQScannableSet)
	 */
	@Override
	public Map<String, List<Integer>> getLineDifferences(CQScannableSet cqScannableSet) {
		LOG.info("line difference impl -- started");

		if (cqScannableSet == null) {
			throw new CQAnalysisException("parameter passed is null");
		}
		// getting the line seperator
		lineSeperator = cqScannableSet.getLineSeperator();
		LOG.debug("client line seperator : " + lineSeperator);
		String[] sourceFolders = cqScannableSet.getSourceFolder();
		File mainFile = null;

		File projectHome = new File(cqScannableSet.getProjectHome());
		if (!projectHome.exists()) {
			throw new CQAnalysisException("Project home must be an existing directory");
		}
		for (CQScannable scannable : cqScannableSet.getCqScannables()) { // here the
																	// list has
																	// the origin
																	// file and
																	// it's
																	// fix file.
																	// because of
																	// that it
																	// will find
																	// the
																	// differece
																	// between
																	// two files.
			mainFile = new File(scannable.getPath());
			LOG.debug(mainFile.getAbsolutePath());

			// getting the relative path from the absolute path by compairing
			// with the project home
			String key = getkey(sourceFolders, mainFile, projectHome);
			// Missing before content counts as empty, so every after line is reported. The
			// scannable itself is updated.
			if (scannable.getBeforeContent() == null) {
				scannable.setBeforeContent("");
			}

			// difference if the previous file(origin file search) which
			// contains all the values
			Patch<String> diff = DiffUtils.diff(Utils.toList(scannable.getBeforeContent(),lineSeperator), Utils.toList(scannable.getAfterContent(),lineSeperator)); // diff
																				// will
																				// return
																				// when
																				// the
																				// 2nd
																				// file
																				// actually
																				// differ
																				// from
																				// 1st

			int lastIndex = 0;
			List<Integer> changedLines = new ArrayList<>();
			for (Delta delta : diff.getDeltas()) {
				Chunk chunk = delta.getRevised();
				List<String> lines = chunk.getLines();
				// lastIndex ends at lines.size() - 1, and firstLine at the chunk's 0-based position
				// plus one. A revised chunk at position 4 with 3 lines adds 5, 6, 7. A pure
				// deletion has no revised lines and adds nothing.
				lastIndex = -1;
				int firstLine = 0;
				for (Object obj : lines) {
					lastIndex++;
					firstLine = chunk.getPosition() + 1;
				}
				int count = 0;
				while (count <= lastIndex) {

					changedLines.add(firstLine + (count++));
				}
				// A file without deltas gets no entry. A second scannable with the same key
				// replaces the first one's list.
				lineDifferences.put(key, changedLines);
			}
		}
		LOG.info("line difference impl -- done");
		return lineDifferences; // returning the all considerable line no;
	}

	/**
	 * Writes each key with its line numbers, separated by "=", into Delta.txt.
	 */
	public File write2DeltatxtFile(Map<String, List<Integer>> map, CQScannableSet set) {
		// Each line reads key=numbers in List.toString form, e.g. com.a.B=5, 6, 7, ended by \n on
		// every platform. The file is rewritten on each call, in the platform default charset.
		LOG.info("writing Delta.txt -- started");
		/*
		 * checking the paramenter, if the parameter is valid then procced
		 * otherwise throw the custom exception (CQAnalysisException)
		 */
		if(map==null) {
			LOG.error("parameter is passed is null");
			throw new CQAnalysisException("parameter is passed is null");
		}

		String lineBreak = "\n";
		String separator = "=";
		Writer writer = null;
		try {
			List<String> entries = new ArrayList<>(); 
			String numbers=null;
			// Get a set of the entries
			for (Map.Entry<String, List<Integer>> mapEntry : map.entrySet()) {

				// convert the values of the 'String key' type to string
				numbers = mapEntry.getValue().toString();

				// remove the first and last char which are "[]"
				numbers = numbers.substring(1, numbers.length() - 1);

				// add the 'String key' and number seperated with "=" to the
				// list
				entries.add(mapEntry.getKey() + separator + numbers);
			}

			new File(Constants.DELTA_FILE_LOC).mkdirs();
			// create an empty txt file
			deltatxt = new File(Constants.DELTA_FILE_LOC+File.separator+"Delta.txt");
			deltatxt.createNewFile();
			// open the empty file
			
			
			writer = new BufferedWriter(new FileWriter(deltatxt));

			// write data to the file
			for (String entry : entries) {
				writer.write(entry + lineBreak);

			}

		} catch (IOException e1) {
			throw new CQAnalysisException("Error while writing the Delta.txt",e1);
		}finally{
			IOUtils.closeQuietly(writer);
		}

		LOG.debug(deltatxt.getAbsolutePath());
		try {
			// Reading the file back only feeds the log, so an IOException here is ignored.
			LOG.info("Delta.txt -- " + Utils.readFile(deltatxt.getAbsolutePath(), Charset.defaultCharset()));
		} catch (IOException e) {
			
		}
		LOG.info("Delta.txt -- completed");
		return deltatxt;
	}

	/**
	 * Turns the absolute path into a key: cut from the project home's folder name, then drop
	 * everything up to a matching source folder. Windows example: C:\ws\Proj\src\com\a\B.java with
	 * source folder src gives com.a.B. Other files keep slashes, and on '/' systems the .java key
	 * keeps them too, e.g. com/a/B.
	 */
	public String getkey(String[] sourceFolders, File mainFile, File projectHome) { // return
																		// the
																		// key
																		// from
																		// sorce
																		// folder
																		// and
																		// project
																		// file.
																		// key
																		// is
																		// the
																		// relative
																		// path
		String tempPath = null;

		String key = null;
		try {
			
			tempPath = mainFile.getAbsolutePath();
			key = tempPath.substring(tempPath.indexOf(File.separator+projectHome.getName()+File.separator), tempPath.length());
			for (String sourceFolder : sourceFolders) {

				if (key.indexOf(sourceFolder) != -1 && !key.equalsIgnoreCase(sourceFolder)) { 

					tempPath = key;
					key = tempPath
							.substring(tempPath.indexOf(sourceFolder + File.separator) + sourceFolder.length(),
									tempPath.length());

					if (key.endsWith(".java")) {// if the extention is .java for
												// only java files

						key = key.replace(".java", "").replaceAll("\\\\", ".");
					} else {

						key = key.replaceAll("\\\\", "/");// "\"to "/"
					}
				}

			}
		} catch (Exception e) {
			// Any failure ends here without the original cause, such as the project home name
			// missing from the path.
			throw new CQAnalysisException("Possible Reasons: \n\t1. Relative path set is not having the correct project name . \n\t2. Project name is not matching wiht the relative path ");
		}
	
		return key.substring(1, key.length());
	}
}
