package com.brilarix.deltaanalysis.internal.impl.utils;

import com.brilarix.deltaanalysis.api.vo.CQScannable;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The Class Utils.
 */
public class Utils {

	/** The Constant LOG. */
	private static final Logger LOG = LoggerFactory.getLogger(Utils.class);

	/** The Constant HTTP_PROXY_PORT. */
	private static final String HTTP_PROXY_PORT = "http.proxyPort";

	/** The Constant HTTP_PROXY_HOST. */
	private static final String HTTP_PROXY_HOST = "http.proxyHost";

	/** The Constant USER_ID. */
	private static final String USER_ID = "userId=";

	/**
	 * Gets the accessible url.
	 * 
	 * @param cqUrl
	 *            the cq url
	 * @return - accessible url from CQ context.
	 */
	public static String getAccessibleURL(String cqUrl) {
		// Only one trailing slash is removed, so "a//" keeps one slash. The context name is
		// appended only when the URL does not already end with it. A null URL throws
		// NullPointerException.
		if (cqUrl.endsWith("/")) {
			cqUrl = cqUrl.substring(0, cqUrl.length() - 1);
		}
		if (!cqUrl.endsWith(Constants.CQ_WEB_CONTEXT_NAME)) {
			cqUrl = cqUrl + Constants.CQ_WEB_CONTEXT_NAME;
		}
		return cqUrl;
	}

	/**
	 * Read file.
	 * 
	 * @param path
	 *            the path
	 * @param encoding
	 *            the encoding
	 * @return the string
	 * @throws IOException
	 */
	public static String readFile(String path, Charset encoding)
			throws IOException {
		File file = new File(path);
		return FileUtils.readFileToString(file, encoding.toString());
	}

	/**
	 * To list.
	 * 
	 * @param input
	 *            the input
	 * @param splitter
	 *            the splitter
	 * @return the list
	 */
	public static List<String> toList(String input , String splitter){
		// The splitter is a regular expression, so "." or "|" must be escaped. Trailing empty
		// items are dropped, and the returned list is fixed-size, so add and remove throw.
		return Arrays.asList(input.split(splitter));
	}
	
	/**
	 * Fill content.
	 * 
	 * @param scannableSet
	 *            the scannable set
	 * @param encoding
	 *            the encoding
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void fillContent(CQScannableSet scannableSet, Charset encoding)
			throws IOException {
		// A non-null path takes precedence and overwrites any content already set. Entries before
		// a failing one stay filled when the exception is thrown.
		for (CQScannable cQScannable : scannableSet.getCqScannables()) {
			if (cQScannable.getPath() != null) {
				cQScannable.setAfterContent(readFile(cQScannable.getPath(),
						encoding));
			} else {
				if (cQScannable.getAfterContent() != null 
						&& !cQScannable.getAfterContent().isEmpty()) {
					LOG.debug("AfterContent available");
				} else {
					// An entry with neither a path nor non-empty content stops the whole set.
					throw new CQAnalysisException(
							"Path or AfterContent not found for CQScannable");
				}
			}
		}
	}

	/**
	 * Creates the temp project.
	 * 
	 * @param scannableSet
	 *            the scannable set
	 * @return the string
	 * @throws IOException
	 */
	public static String createTempProject(CQScannableSet scannableSet)
			throws IOException {
		File path = Constants.ANALYSIS_TEMP_FOLDER;
		// The project folder sits beside the analysis temp folder, not inside it.
		String location = path.getParent() + File.separator + "Project";
		File filePath = null;
		File fileDirectory = null;
		File file = null;
		String fileName = null;
		File copyFile = new File(location);
		if(!copyFile.exists()){
			// mkdir creates only the last level, so the temp folder's parent must already exist.
			copyFile.mkdir();
			LOG.debug("Temporary Project loaction  : " + copyFile);
		}
		// The trailing separator keeps a sibling such as "Project2" from passing the prefix test.
		String projectRoot = copyFile.getCanonicalPath() + File.separator;
		for (CQScannable cQScannable : scannableSet.getCqScannables()) {
			String tempStorePath = cQScannable.getRelativePath();
			tempStorePath = copyFile + File.separator + tempStorePath;				
			filePath = new File(tempStorePath);
			// A relative path such as "../x" that resolves outside the project root fails the
			// whole call. Files written for earlier entries remain.
			if (!filePath.getCanonicalPath().startsWith(projectRoot)) {
				throw new IOException("Relative path outside of project directory: "
						+ cQScannable.getRelativePath());
			}
			fileDirectory = new File(filePath.getParent());
			fileName = filePath.getName();	
			if(!fileDirectory.exists()){
				fileDirectory.mkdirs();
			}			
			if(!filePath.exists()){
				filePath.createNewFile();								
			}										
			// No encoding is given, so the platform default charset is used.
			FileUtils.writeStringToFile(filePath,
					cQScannable.getAfterContent());
			// Recording the written path lets fillContent read the content back from disk later.
			cQScannable.setPath(filePath.getAbsolutePath());
		}
		// The returned folder is the project root plus the project name, while files were written
		// under their relative paths from the root.
		return copyFile+File.separator+scannableSet.getProjectName();
	}

	/**
	 * Unzip file into directory.
	 * 
	 * @param zipFile
	 *            the zip file
	 * @param output
	 *            the output
	 * @throws IOException
	 */
	public static void unzipFileIntoDirectory(String zipFile, String output) throws IOException {
		ZipFile zFile = null;
		FileOutputStream out = null;
		LOG.debug("Output Directory: " + output);
		LOG.debug("Extracting .........");
		File outDir = new File(output);
		try {
			zFile = new ZipFile(new File(zipFile));
			final Enumeration<? extends ZipEntry> entries = zFile.entries();
			while (entries.hasMoreElements()) {
				try {
					final ZipEntry entry = entries.nextElement();
					final InputStream in = zFile.getInputStream(entry);
					final byte[] buffer = new byte[1024];
					int len;
					File file = new File(outDir.getAbsolutePath() + File.separator + entry.getName());
					// Skip entries that would be written outside the output directory
					if (!file.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
						throw new IOException("Zip entry outside of target directory: " + entry.getName());
					}
					if (entry.isDirectory()) {
						file.mkdirs();
					} else {
						file.getParentFile().mkdirs();
						file.createNewFile();
						out = new FileOutputStream(file);
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					}
				}catch(IOException ioe){
					// A failure on one entry is only logged, so extraction keeps going and the
					// caller sees no error for it.
					LOG.error("", ioe);
				}finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							out = null;
						}
					}
				}
			}
		} catch (ZipException e) {
			LOG.error("", e);
			throw e;
		} catch (IOException e) {
			LOG.error("", e);
			throw e;
		} finally {
			if (zFile != null) {
				zFile.close();
			}
		}
		LOG.debug("Completed Unzip operation!");
	}

	/**
	 * Extract zip.
	 * 
	 * @param inputStream
	 *            the input stream
	 * @param extractPath
	 *            the extract path
	 */
	@Deprecated
	public static void extractZipIS(InputStream inputStream, String extractPath) {
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			FileOutputStream fos = null;
			ZipInputStream is = new ZipInputStream(inputStream);
			ZipEntry entry = is.getNextEntry();
			while (entry != null) {
				String entryName = extractPath + File.separator
						+ entry.getName();
				entryName = entryName.replace('/', File.separatorChar).replace(
						'\\', File.separatorChar);
				LOG.debug("entryname " + entryName);
				File file = new File(entryName);
				// Refuse entries that would be written outside the extract path
				if (!file.getCanonicalPath().startsWith(new File(extractPath).getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside of target directory: " + entry.getName());
				}
				if (!entry.isDirectory()) {
					fos = new FileOutputStream(entryName);
					while ((len = is.read(buffer, 0, buffer.length)) > -1) {
						fos.write(buffer, 0, len);
					}
					fos.close();
					is.closeEntry();
					entry = is.getNextEntry();
				} else {
					if (!file.mkdirs() && !file.isDirectory()) {
						// A directory that cannot be made fails the extraction.
						throw new IOException("Unable to create directory " + file);
					} else {
						entry = is.getNextEntry();
					}
				}
			}
			is.close();
		} catch (Exception e) {
			LOG.error("", e);
			throw new CQAnalysisException(e);
		}
	}

	/**
	 * Unpack atrifact and extracts zip project to Directory.
	 * 
	 * @param sourceUrl
	 *            the source url
	 * @param targetDir
	 *            the target directory
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 */
	public static void unpackArchive(URL sourceUrl, File targetDir)
			throws IOException {
		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
		// The downloaded archive is stored inside the target directory itself, and deleted once unpacked.
		File zipFile = File.createTempFile("deltatemp", ".zip", targetDir);
		try{
			FileUtils.copyURLToFile(sourceUrl, zipFile);
		}catch(FileNotFoundException fnf){
			// A missing resource at the URL is reported as an unchecked CQAnalysisException rather
			// than an IOException.
			throw new CQAnalysisException("Client is pointed to invalid License server");
		}
		unzipFileIntoDirectory(zipFile.getAbsolutePath(),
				targetDir.getAbsolutePath());
		zipFile.delete();
	}

	/**
	 * Gets the Sonar language key of the given project from the server.
	 * 
	 * @param projectKey
	 * @param serverURL
	 * @param userId
	 * @return language
	 * @throws URISyntaxException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws SAXException
	 * @throws ParserConfigurationException
	 * @throws XPathExpressionException
	 */
	public static String getSonarLanguageKey(String projectKey, String serverURL, String userId) throws MalformedURLException, IOException, URISyntaxException, 
						ParserConfigurationException, SAXException,	XPathExpressionException {
		// Only the first line of the server reply is parsed, so the XML must fit on one line.
		String response = Utils.getResponse(serverURL, USER_ID + userId + 
													   "&action=platform&projectKee=" + projectKey);
		String lang = null;
		if(response!=null && !response.isEmpty()){
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Rejecting DOCTYPE declarations and not expanding entities keeps the parser from
			// resolving external entities in the reply.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(new InputSource(new StringReader(response)));
			// Yields the text of the first message element in document order, or an empty string
			// if there is none.
			lang = XPathFactory.newInstance().newXPath().
					evaluate("//message", doc);
		}else{
			// A null or empty reply is returned unchanged.
			lang = response;
		}
		return lang;
	}
	
	/**
	 * Posts the parameters to the server's info servlet and returns the first
	 * line of the response. Sets the system HTTP proxy properties if a proxy is
	 * found for the URL.
	 *
	 * @param serverURL the server url
	 * @param parameters the parameters
	 * @return response
	 * @throws URISyntaxException the uRI syntax exception
	 * @throws MalformedURLException the malformed url exception
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static String getResponse(String serverURL, String parameters)
			throws URISyntaxException, MalformedURLException, IOException {
		
		serverURL = serverURL.trim();
		URL url = null;
		String actionURL = getAccessibleURL(serverURL) + "/CcapInfoServlet.action";
		URLConnection conn = null;
		OutputStreamWriter wr = null;
		BufferedReader reader = null;
		try {
			// Check proxy for URL and set http.proxyHost and http.proxyPort
			Proxy proxy = findProxy(new URI(actionURL));
			// Proxy settings are written as JVM-wide system properties. They stay in force for
			// every later HTTP connection in the process.
			if (proxy != Proxy.NO_PROXY
					&& !proxy.type().name().equalsIgnoreCase("DIRECT")) {
				InetSocketAddress address = (InetSocketAddress) proxy.address();
				if (address != null) {
					System.setProperty(HTTP_PROXY_HOST, address.getHostName());
					System.setProperty(HTTP_PROXY_PORT,
							String.valueOf(address.getPort()));
				}
			}
			url = new URL(actionURL);
			conn = url.openConnection();
			conn.setDoOutput(true);
			// No charset is given, so the parameters are written in the platform default encoding.
			wr = new OutputStreamWriter(conn.getOutputStream());
			LOG.info("out   " + wr.toString());
			wr.write(parameters);
			wr.flush();
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			// Only the first line is returned. null means the reply was empty.
			return reader.readLine();
		} finally {
			if (wr != null) {
				try {
					wr.close();
				} catch (IOException ioe) {
				}
			}
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Find Proxy for given URI.
	 * 
	 * @param uri
	 * @return proxy
	 */
	private static Proxy findProxy(URI uri) {
		// Sets a process-wide property. The default selector may already be created and ignore a
		// change made at this point.
		System.setProperty("java.net.useSystemProxies", "true");
		List<Proxy> proxyList = ProxySelector.getDefault().select(uri);
		if (!proxyList.isEmpty()) {
			// Only the first proxy in the list is used. Any fallbacks are ignored.
			return proxyList.get(0);
		}
		return Proxy.NO_PROXY;
	}

	/**
	 * The main method.
	 * 
	 * @param args
	 *            the arguments
	 */
	public static void main(String... args) {
		try {
			System.out.println(Utils.getSonarLanguageKey(
					"Sample.teststrm.testproj","http://localhost:8090/CQWeb", "123456"));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
}
