/*
 * Checks that InputOrganizer keeps only the source folders that exist below the project home and
 * fails when none is left.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static com.brilarix.deltaanalysis.internal.impl.StandIns.connection;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class InputOrganizerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void sourceFoldersThatAreMissingAreDropped() throws Exception {
		folder.newFolder("src");
		File delta = folder.newFile("Delta.txt");
		CQScannableSet set = set(folder.getRoot().getPath());
		set.setSourceFolder(new String[] { "src", "gen" });

		// gen does not exist, so sonar.sources holds src alone.
		assertEquals("src", new InputOrganizer(connection(), delta, set, false).getRunnerProperties()
				.getProperty("sonar.sources"));

		set.setSourceFolder(new String[] { "gen" });
		try {
			// With gen the only folder, the constructor itself throws, naming the absent folder in
			// backticks.
			new InputOrganizer(connection(), delta, set, false);
			fail();
		} catch (CQAnalysisException e) {
			assertEquals("source folders not found `gen`", e.getMessage());
		}
	}
}
