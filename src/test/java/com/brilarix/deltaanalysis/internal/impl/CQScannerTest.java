/*
 * Runs CQScanner.scan on a single Java file and checks which violations survive the delta: only
 * those on lines added or changed against the before content. The two valid cases give the file
 * either as a local path below a project home or as a relative path with both contents, and the
 * last test walks the input checks, each of which must end in CQAnalysisException with its own
 * message.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static com.brilarix.deltaanalysis.internal.impl.StandIns.connection;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.scannable;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.deltaanalysis.api.vo.CQResource;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;
import com.brilarix.deltaanalysis.api.vo.CQViolation;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CQScannerTest {

	static final String BEFORE = "package com.a;\nclass B {\n  void f() {\n    System.out.println(1);\n  }\n}\n";
	/** Line 4 is unchanged; lines 5 and 7 are new. */
	static final String AFTER = "package com.a;\nclass B {\n  void f() {\n    System.out.println(1);\n"
			+ "    System.out.println(2);\n  }\n  // TODO g\n}\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** "Rule@line" of each violation, and the resource's name and checkin. */
	static String describe(CQResult result) {
		// describe assumes exactly one resource and fails the test otherwise.
		assertEquals(1, result.getResourcesList().size());
		CQResource resource = result.getResourcesList().get(0);
		List<String> violations = new ArrayList<>();
		for (CQViolation violation : resource.getViolations()) {
			violations.add(violation.getRuleName() + "@" + violation.getLineNumber());
		}
		return resource.getName() + " checkin=" + resource.isCanCheckIn() + " " + violations;
	}

	@Test
	public void scanOfLocalFileReportsTheChangedLinesOnly() throws Exception {
		File home = new File(folder.getRoot(), "Demo");
		File file = new File(home, "src/com/a/B.java");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), AFTER);

		CQResult result = CQScanner.newInstance().scan(connection(),
				set(home.getPath(), scannable(file.getPath(), null, BEFORE, "")));

		assertEquals("com/a/B checkin=false [SystemOutPrint@5, TodoComment@7]", describe(result));
		// A flagged SystemOutPrint exceeds its threshold, so checkin is false and it is the first
		// exceeded metric.
		assertTrue(result.isExceededThreshold());
		assertEquals("SystemOutPrint", result.getResourcesList().get(0).getExceededMetrics().get(0).getName());
		assertTrue(result.toXML().contains("<violation fileName=\"com/a/B\" Line=\"5\""));
		assertTrue(result.toJSON().contains("\"Rule\":\"TodoComment\",\"Line\":7"));
	}

	@Test
	public void scanOfRemoteContentsBuildsTheProject() throws Exception {
		String after = BEFORE.replace("class B {", "class B {\n  // TODO h");

		CQResult result = CQScanner.newInstance().scan(connection(),
				set(null, scannable(null, "Demo/src/com/a/B.java", BEFORE, after)));

		assertEquals("com/a/B checkin=true [TodoComment@3]", describe(result));
		assertFalse(result.isExceededThreshold());
	}

	@Test
	public void harmlessMistakesEndInTheCodesOwnMessage() {
		File home = folder.getRoot();
		expectFailure("parameter passed (CQScannableSet) is null", null);
		CQScannableSet noName = set(home.getPath());
		noName.setProjectName(null);
		expectFailure("Project Name cannot be null", noName);
		// Each case breaks one rule; scannable takes local path, relative path, before and after
		// content, and set takes the project home first.
		expectFailure("not having after content", set(home.getPath(), scannable("a", null, null, null)));
		expectFailure("not having Local file path", set(home.getPath(), scannable(null, null, null, "x")));
		expectFailure("having relative path", set(home.getPath(), scannable("a", "Demo/a", null, "x")));
		expectFailure("Both Project Home and Relative path are null", set(null, scannable("a", null, null, "x")));
		expectFailure("Either Path or relative path", set(null, scannable("a", "Demo/a", null, "x")));
		CQScannableSet noFolder = set(home.getPath());
		noFolder.setSourceFolder(null);
		expectFailure("Source folder cannot be null", noFolder);
		CQScannableSet noKey = set(home.getPath());
		noKey.setProjectKey(null);
		expectFailure("Project Key cannot be null", noKey);
		// With no home and a relative path, an unknown project key leaves no language to find.
		CQScannableSet unknownKey = set(null, scannable(null, "Demo/src/A.java", null, "class A {}"));
		unknownKey.setProjectKey("Unknown.project");
		expectFailure("Language Key cannot be null", unknownKey);
	}

	private static void expectFailure(String message, CQScannableSet set) {
		try {
			CQScanner.newInstance().scan(connection(), set);
			// fail throws AssertionError, which the catch below does not take, so a scan that does
			// not fail ends the test.
			fail("no failure for: " + message);
		} catch (CQAnalysisException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}
}
