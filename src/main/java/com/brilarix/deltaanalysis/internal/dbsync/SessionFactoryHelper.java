/*
 * Keeps three Hibernate session factories shared across the JVM: two for a local H2 database under
 * the plugin location, and one for a MySQL database whose connection details come from a remote
 * servlet. The factories read static fields when they are built. Callers must therefore call
 * setPluginLoc before the first H2 request, and setCcapUrl and setLoginUsr before
 * getMysqlsessionfactory. The H2 factories are built once and cached. The MySQL factory is rebuilt
 * on every request from details that getDBUserNameAndPassword fetches into static fields.
 * closeQuietly closes whichever factories are open and logs errors instead of throwing them.
 */
package com.brilarix.deltaanalysis.internal.dbsync;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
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
import java.sql.SQLException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SessionFactoryHelper {

    /**
     * XPath expressions run against the servlet's XML reply. Each one yields the text of the first
     * element with that name anywhere in the document, or an empty string when there is none.
     */
    private static final String PASSWORD_XPATH = "//password";
    private static final String USER_XPATH = "//user";
    private static final String DRIVER_XPATH = "//driver";
    private static final String HOST_XPATH = "//host";
    /**
     * Together these form the request body, e.g. userId=jsmith&action=dbdetails.
     */
    private static final String ACTION_DBDETAILS = "&action=dbdetails";
    private static final String USER_ID = "userId=";
    /**
     * JVM-wide system property keys: setting them changes the proxy that every later HTTP
     * connection in the process uses.
     */
    private static final String HTTP_PROXY_PORT = "http.proxyPort";
    private static final String HTTP_PROXY_HOST = "http.proxyHost";
    /**
     * Appended to the CCAP base URL to form the servlet endpoint.
     */
    private static final String CQ_WEB_CCAP_INFO_SERVLET_ACTION = "CQWeb/CcapInfoServlet.action";
    /**
     * Classpath resources passed to Configuration.configure for the rest of each factory's
     * settings.
     */
    private static final String RESOURCES_H2_HIBERNATE_CFG_XML = "resources/h2.hibernate.cfg.xml";
    private static final String RESOURCES_MYSQL_HIBERNATE_CFG_XML = "resources/mysql.hibernate.cfg.xml";
    /**
     * Hibernate property keys filled at runtime rather than taken from the configuration files.
     */
    private static final String HIBERNATE_CONNECTION_PASSWORD = "hibernate.connection.password";
    private static final String HIBERNATE_CONNECTION_USERNAME = "hibernate.connection.username";
    private static final String HIBERNATE_CONNECTION_DRIVER_CLASS = "hibernate.connection.driver_class";
    private static final String RESOURCES_SYNC_H2_SYNC_HIBERNATE_CFG_XML = "resources/sync/h2.sync.hibernate.cfg.xml";
    private static final String HIBERNATE_CONNECTION_URL = "hibernate.connection.url";
    /**
     * Parts of the H2 URL. With plugin location /opt/plugin and a Unix separator, the URL is
     * jdbc:h2:/opt/plugin/sonar;FILE_LOCK=SERIALIZED.
     */
    private static final String FILE_LOCK_SERIALIZED = ";FILE_LOCK=SERIALIZED";
    private static final String SONAR = "sonar";
    private static final String JDBC_H2 = "jdbc:h2:";

    static final Logger LOG = LoggerFactory.getLogger(SessionFactoryHelper.class);
    /**
     * Built lazily and stay null until first requested; every caller shares the same instances.
     */
    private static SessionFactory mysqlSessionFactory = null;
    private static SessionFactory h2SessionFactory = null;
    private static SessionFactory h2SyncSessionFactory = null;

    /**
     * Filled from the last parsed servlet reply and read by getMysqlsessionfactory when it builds
     * the MySQL factory.
     */
    private static String host = null;
    private static String driver = null;
    private static String userName = null;
    private static String passWord = null;

    /**
     * Inputs that callers set before asking for factories: the login user and CCAP URL drive the
     * MySQL lookup, and the plugin location roots the H2 database path.
     */
    private static String loginUsr;
    protected static String ccapUrl;

    protected static String pluginLoc;

    public static String getLoginUsr() {
        return loginUsr;
    }

    public static void setLoginUsr(String loginUsr) {
        SessionFactoryHelper.loginUsr = loginUsr;
    }

    public static String getCcapUrl() {
        return ccapUrl;
    }

    public static void setCcapUrl(String ccapUrl) {
        SessionFactoryHelper.ccapUrl = ccapUrl;
    }

    public static String getPluginLoc() {
        return pluginLoc;
    }

    public static void setPluginLoc(String pluginLoc) {
        SessionFactoryHelper.pluginLoc = pluginLoc;
    }

    /**
     * Builds the sync H2 factory on the first call and returns the cached instance afterwards, so
     * changing the plugin location later has no effect on it. Any failure is logged and rethrown
     * wrapped in ExceptionInInitializerError.
     */
    public static SessionFactory getH2syncsessionfactory() {	  
       try {
           if (h2SyncSessionFactory == null) {
        	   String pluginLoc = getPluginLoc();
        	   StringBuffer connectionUrl = new StringBuffer();        	         		  
    		   connectionUrl.append(JDBC_H2).append(pluginLoc).append(File.separator +SONAR).append(FILE_LOCK_SERIALIZED);
    		   LOG.info("pluginLocation " +pluginLoc);
    		   LOG.info("h2 sync connectionUrl "  + connectionUrl.toString());
            h2SyncSessionFactory = new Configuration()
            		.setProperty(HIBERNATE_CONNECTION_URL, connectionUrl.toString())
                    .configure(RESOURCES_SYNC_H2_SYNC_HIBERNATE_CFG_XML)
                    .buildSessionFactory();
        }
    } catch (Throwable ex) {
        LOG.error("Error in creating SessionFactory object."+ ex.getMessage());
        throw new ExceptionInInitializerError(ex);
    }
    return h2SyncSessionFactory;
}

    /**
     * Each call does a network round trip and closes the previous factory, so callers must not
     * keep using an instance they got earlier.
     */
    public static SessionFactory getMysqlsessionfactory() {
    	
    	try {
            // Every call builds a new factory from freshly fetched connection details, after closing
            // the previous instance.
            if (mysqlSessionFactory != null && !mysqlSessionFactory.isClosed()) {
            mysqlSessionFactory.close();
            } 
            mysqlSessionFactory = null;
            if (mysqlSessionFactory == null) {
                // Fetch the connection details from the CCAP servlet, then build from mysql.hibernate.cfg.xml
                // An empty response, or one without a host, fails as ExceptionInInitializerError.
                if (!getDBUserNameAndPassword()) {
                    throw new IllegalStateException("No database details for user " + getLoginUsr());
                }
                // Reads the static fields that getDBUserNameAndPassword just filled. XPath
                // evaluation never yields null, so trim always has a string to work on.
                mysqlSessionFactory = new Configuration()
                		.setProperty(HIBERNATE_CONNECTION_URL, host.trim())
                 		.setProperty(HIBERNATE_CONNECTION_DRIVER_CLASS, driver.trim())
                		.setProperty(HIBERNATE_CONNECTION_USERNAME, userName.trim())
                		.setProperty(HIBERNATE_CONNECTION_PASSWORD, passWord.trim())       
                        .configure(RESOURCES_MYSQL_HIBERNATE_CFG_XML)
                        .buildSessionFactory();
            }
        } catch (Throwable ex) {
            // Network, XML and Hibernate errors all end up here and surface as
            // ExceptionInInitializerError, which is an Error, so callers that catch Exception will
            // not see them.
            LOG.error("Error in creating SessionFactory object."+ ex.getMessage());
            throw new ExceptionInInitializerError(ex);
        }
        return mysqlSessionFactory;
    }    
    
    /**
     * Follows the same lazy pattern as the sync factory, but configured from h2.hibernate.cfg.xml.
     * The URL is rebuilt and logged on every call but used only while the factory is still null.
     * Both H2 factories point at the same database file.
     */
    public static SessionFactory getH2sessionfactory() {
        try { 
     	   String pluginLoc = getPluginLoc(); 
     	   StringBuffer connectionUrl = new StringBuffer();        	         		  
 		   connectionUrl.append(JDBC_H2).append(pluginLoc).append(File.separator +SONAR).append(FILE_LOCK_SERIALIZED);
 		   LOG.info("pluginLocation " +pluginLoc);
 		   LOG.info("h2  connectionUrl "  + connectionUrl.toString());
      if (h2SessionFactory == null) {                
        // Create the SessionFactory from h2.hibernate.cfg.xml
      h2SessionFactory = new Configuration()
      		.setProperty(HIBERNATE_CONNECTION_URL, connectionUrl.toString())
              .configure(RESOURCES_H2_HIBERNATE_CFG_XML)
              .buildSessionFactory();
      }
  } catch (Throwable ex) {
      LOG.error("Error in creating SessionFactory object."+ ex.getMessage());
      throw new ExceptionInInitializerError(ex);
  }
  return h2SessionFactory;
}
 
    
    /**
     * Closes the sync H2, MySQL and main H2 factories in that order, skipping any that are null or
     * already closed. An exception from one close stops the remaining closes and propagates to the
     * caller.
     */
    @Deprecated
    public static void close() throws SQLException,
            ClassNotFoundException, IOException {
    	LOG.info("closing all session factoreis ");
    	if (h2SyncSessionFactory != null && !h2SyncSessionFactory.isClosed()) {
            h2SyncSessionFactory.close();
        }   
    	if (mysqlSessionFactory != null && !mysqlSessionFactory.isClosed()) {
            mysqlSessionFactory.close();
        }
        if (h2SessionFactory != null && !h2SessionFactory.isClosed()) {
            h2SessionFactory.close();
        }
    }
    
    /**
     * Same order as close, but all three closes share one try block, so a failure is logged as a
     * warning and the factories after the failing one stay open.
     */
    public static void closeQuietly() {
    	LOG.info("closing all session factoreis ");
    	try {
	    	if (h2SyncSessionFactory != null && !h2SyncSessionFactory.isClosed()) {
	            h2SyncSessionFactory.close();
	        }   
	    	if (mysqlSessionFactory != null && !mysqlSessionFactory.isClosed()) {
	            mysqlSessionFactory.close();
	        }
	        if (h2SessionFactory != null && !h2SessionFactory.isClosed()) {
	            h2SessionFactory.close();
	        }
    	} catch (Exception e) {
    		LOG.warn("Error occured while closing the db connections", e);
    	}
    }
    /**
     * @throws XPathExpressionException
     * @throws SAXException
     * @throws URISyntaxException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws MalformedURLException
     */
    public static boolean getDBUserNameAndPassword()
            throws MalformedURLException,
            IOException, URISyntaxException, ParserConfigurationException,
            SAXException, XPathExpressionException {
        // Posts the login user to the CCAP servlet, parses the first reply line as XML and stores
        // host, driver, user and password in the static fields. Returns true only when the host is
        // non-empty. Both ccapUrl and loginUsr must be set, because both are dereferenced.
        String servletURLApplicationVal = getCcapUrl().trim();
        if (!servletURLApplicationVal.endsWith("/")) {
            servletURLApplicationVal = servletURLApplicationVal + "/";
        }
        String servletURL = servletURLApplicationVal
                + CQ_WEB_CCAP_INFO_SERVLET_ACTION; 
        boolean result = false;
        URLConnection connection = null;
        BufferedReader in = null;
        String dbinfo = null;
        Document dbdatatags = null;
        OutputStreamWriter out = null;
        try {
            // When findProxy returns a proxy that is not direct, its host and port become JVM-wide
            // properties. This affects every later HTTP connection in the process, not just this
            // one.
            Proxy proxy = findProxy(new URI(servletURL));
            if (proxy != Proxy.NO_PROXY && !proxy.type().name().equalsIgnoreCase("DIRECT")) {
                InetSocketAddress addr = (InetSocketAddress) proxy.address();
                if (addr != null) {
                    System.setProperty(HTTP_PROXY_HOST, addr.getHostName());
                    System.setProperty(HTTP_PROXY_PORT, String.valueOf(addr.getPort()));
                }
            }
            URL url = new URL(servletURL);
            connection = url.openConnection();
            // Enabling output makes the connection send a request body, which for HTTP means a
            // POST.
            connection.setDoOutput(true);
            out = new OutputStreamWriter(
                    connection.getOutputStream());
            LOG.info("out   " + out.toString());
            String userID = getLoginUsr();
            // The user id is trimmed and lower-cased, so " JSmith " is sent as userId=jsmith.
            StringBuffer data = new StringBuffer(USER_ID + userID.trim().toLowerCase())
                    .append(ACTION_DBDETAILS);
            out.write(data.toString());
            // Flushing before getInputStream ensures the whole body is sent before the reply is
            // read.
            out.flush();
            // Get the response
            in = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));
            // Only the first line is read, so the XML reply must fit on one line. An empty or
            // missing line returns false and leaves the stored details unchanged.
            dbinfo = in.readLine();
            if (dbinfo == null || "".equals(dbinfo)) {
                return false;
            } else {
                DocumentBuilderFactory dbf = DocumentBuilderFactory
                        .newInstance();
                // Reject DOCTYPE declarations so the response cannot pull in external entities
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(dbinfo));
                dbdatatags = db.parse(is);
                XPathFactory factory = XPathFactory.newInstance();
                XPath xpath = factory.newXPath();
                // These four fields are overwritten whenever a reply parses, even when the host
                // turns out to be empty and the method returns false.
                host = xpath.evaluate(HOST_XPATH, dbdatatags);
                driver = xpath.evaluate(DRIVER_XPATH, dbdatatags);
                userName = xpath.evaluate(USER_XPATH, dbdatatags);
                passWord = xpath.evaluate(PASSWORD_XPATH, dbdatatags);
                if (!host.isEmpty()) {
                    result = true;
                }
            }
        } finally {
            // The finally block runs on the early return and on exceptions alike. Close failures
            // are ignored so they cannot replace the original result or exception.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException io) {
                    // ignore
                }    
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException io) {
                    // ignore
                }    
            }
        }
        return result;
    }

    /**
     * Turns on operating-system proxy settings JVM-wide, then asks the default selector. The first
     * proxy is returned only when the selector lists more than one; otherwise the result is
     * NO_PROXY.
     */
    private static Proxy findProxy(URI uri) {
        System.setProperty("java.net.useSystemProxies", "true");
        ProxySelector selector = ProxySelector.getDefault();
        List<Proxy> proxies = selector.select(uri);
        return proxies.size() > 1 ? proxies.get(0) : Proxy.NO_PROXY;
    }

}
