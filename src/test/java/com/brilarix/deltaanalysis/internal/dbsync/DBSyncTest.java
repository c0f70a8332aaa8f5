/*
 * Checks the copy of the central profile tables into the local H2 database and the lookups behind
 * it. The tests go through static state in SessionFactoryHelper and the fixed folders of
 * Constants, so what one test sets or writes is still there for the next. dbsyncAndScan is checked
 * end to end, isProfileAdded by two calls in a row, and the credential lookup against both
 * StandIns.URL and a local server with an empty answer.
 */
package com.brilarix.deltaanalysis.internal.dbsync;

import static com.brilarix.deltaanalysis.internal.impl.StandIns.connection;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.rows;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.scannable;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.internal.impl.CQScanner;
import com.brilarix.deltaanalysis.internal.impl.StandIns;
import com.brilarix.deltaanalysis.internal.impl.constants.Constants;
import com.brilarix.deltaanalysis.internal.impl.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.hibernate.SessionFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The copy of the central MariaDB profiles into H2, with MariaDB and the stand-ins running.
 */
public class DBSyncTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void dbsyncAndScanCopiesTheCentralProfilesEveryRun() throws Exception {
		File home = new File(folder.getRoot(), "Demo");
		File file = new File(home, "src/A.java");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), "class A {\n  // TODO f\n}\n");
		// Two runs, each from a deleted H2 file, must end with the same rows, so nothing left
		// outside that file by the first run changes what the second copies.
		for (int run = 0; run < 2; run++) {
			new File(Constants.DB_LOCATION, "sonar.h2.db").delete();

			CQResult result = CQScanner.newInstance().dbsyncAndScan(connection(),
					set(home.getPath(), scannable(file.getPath(), null, "class A {\n}\n", "")));

			assertEquals("TodoComment", result.getResourcesList().get(0).getViolations().get(0).getRuleName());
			assertEquals(Arrays.asList("1 Standard outputs", "2 TODO tags", "3 Line length"),
					rows("select id, name from rules order by id"));
			assertEquals(Arrays.asList("1 Sonar way", "2 Brilarix way"), rows("select id, name from rules_profiles order by id"));
			assertEquals(Arrays.asList("1 2 1 3", "2 2 2 0", "3 2 3 2"),
					rows("select id, profile_id, rule_id, failure_level from active_rules order by id"));
			assertEquals(Arrays.asList("1 3 1 120"), rows("select * from active_rule_parameters"));
			assertEquals(Arrays.asList("1 3 maximumLineLength 80"),
					rows("select id, rule_id, name, default_value from rules_parameters"));
			// change_date is not null comes back from H2 as TRUE, so this only checks that each
			// change row has a date.
			assertEquals(Arrays.asList("1 admin TRUE", "2 admin TRUE"),
					rows("select id, user_name, change_date is not null from active_rule_changes order by id"));
		}
	}

	@Test
	public void profileIsAddedWhenTheCentralModificationCountIsHigher() throws Exception {
		Utils.unzipFileIntoDirectory(new File(getClass().getResource("/sonar.h2.zip").toURI()).getPath(),
				Constants.USER_HOME_LOC);
		SessionFactoryHelper.setCcapUrl(StandIns.URL);
		SessionFactoryHelper.setLoginUsr("admin");
		SessionFactoryHelper.setPluginLoc(Constants.USER_HOME_LOC);

		// The first call returns true and the second false, so the first call changes the state
		// the second one reads.
		assertTrue(RemoteDBConnection.isProfileAdded());
		assertFalse(RemoteDBConnection.isProfileAdded());
	}

	@Test
	public void dbDetailsComeFromTheServletAndAnEmptyAnswerGivesFalse() throws Exception {
		SessionFactoryHelper.setLoginUsr("Admin ");
		SessionFactoryHelper.setCcapUrl(StandIns.URL);
		assertTrue(SessionFactoryHelper.getDBUserNameAndPassword());
		// A second getMysqlsessionfactory call closes the factory returned before, so a holder of
		// the old one, such as a Home object built earlier, is left with a closed factory.
		SessionFactory first = SessionFactoryHelper.getMysqlsessionfactory();
		assertTrue(first.openSession().createSQLQuery("select 1").list().size() == 1);
		SessionFactoryHelper.getMysqlsessionfactory();
		assertTrue(first.isClosed());

		// Port 0 lets the system pick a free port; a length of -1 sends the 200 answer with no
		// body.
		HttpServer empty = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		empty.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		empty.start();
		try {
			SessionFactoryHelper.setCcapUrl("http://localhost:" + empty.getAddress().getPort() + "/");
			assertFalse(SessionFactoryHelper.getDBUserNameAndPassword());
		} finally {
			empty.stop(0);
		}
	}
}
