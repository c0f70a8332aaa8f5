package com.brilarix.deltaanalysis.internal.impl.utils;

import static com.brilarix.deltaanalysis.internal.impl.StandIns.scannable;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brilarix.deltaanalysis.api.vo.CQScannable;
import com.brilarix.deltaanalysis.internal.impl.StandIns;
import com.brilarix.deltaanalysis.internal.impl.exception.CQAnalysisException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createTempProjectWritesBelowTheProjectAndRefusesAPathOutsideIt() throws Exception {
		// The relative path starts with the project name Demo, which the test expects to map onto
		// the returned home, so the content appears at home/src/A.java and the scannable's path is
		// rewritten to that absolute file.
		CQScannable inside = scannable(null, "Demo/src/A.java", null, "class A {}");
		String home = Utils.createTempProject(set(null, inside));
		assertTrue(home.endsWith(File.separator + "Project" + File.separator + "Demo"));
		assertEquals("class A {}", Files.readString(new File(home, "src/A.java").toPath()));
		assertEquals(new File(home, "src/A.java").getAbsolutePath(), inside.getPath());

		try {
			Utils.createTempProject(set(null, scannable(null, "../Escape/A.java", null, "class A {}")));
			fail();
		} catch (IOException e) {
			// The exact message is asserted, so rewording it in Utils breaks this test.
			assertEquals("Relative path outside of project directory: ../Escape/A.java", e.getMessage());
		}
	}

	@Test
	public void accessibleUrlEndsWithTheWebContextOnce() {
		assertEquals("http://h:1/CQWeb", Utils.getAccessibleURL("http://h:1"));
		assertEquals("http://h:1/CQWeb", Utils.getAccessibleURL("http://h:1/"));
		assertEquals("http://h:1/CQWeb", Utils.getAccessibleURL("http://h:1/CQWeb/"));
	}

	@Test
	public void unzipSkipsAnEntryOutsideItsTarget() throws Exception {
		File zip = folder.newFile("a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// Each entry holds its own name as content, and ../evil.txt would land in the
			// temporary root beside target, which is where the assertion below looks.
			for (String name : new String[] { "../evil.txt", "dir/ok.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		File target = folder.newFolder("target");

		Utils.unzipFileIntoDirectory(zip.getPath(), target.getPath());

		assertFalse(new File(folder.getRoot(), "evil.txt").exists());
		assertEquals("dir/ok.txt", Files.readString(new File(target, "dir/ok.txt").toPath()));
	}

	private static ByteArrayInputStream zip(String... names) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (String name : names) {
				out.putNextEntry(new ZipEntry(name));
				// A name ending in / is a directory entry, so it gets no bytes.
				out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
			}
		}
		return new ByteArrayInputStream(bytes.toByteArray());
	}

	@Test
	public void extractGoesPastAnExistingFolderAndReportsAnEntryItCannotWrite() throws Exception {
		File target = folder.newFolder("target");
		// Creating dir first checks that a directory entry for a folder that already exists does
		// not stop extraction.
		new File(target, "dir").mkdir();

		Utils.extractZipIS(zip("dir/", "dir/ok.txt"), target.getPath());

		assertEquals("dir/ok.txt", Files.readString(new File(target, "dir/ok.txt").toPath()));
		try {
			// No entry creates missing/, and the test expects the failed write to come out as a
			// CQAnalysisException wrapping the IOException.
			Utils.extractZipIS(zip("missing/a.txt"), target.getPath());
			fail();
		} catch (CQAnalysisException e) {
			assertTrue(e.getCause() instanceof IOException);
		}
	}

	@Test
	public void languageKeyComesFromTheCcapServer() throws Exception {
		assertEquals("java", Utils.getSonarLanguageKey(StandIns.PROJECT_KEY, StandIns.URL + "/CQWeb", "123456"));
		// An unknown project key yields null rather than an exception, and this call passes the
		// URL without /CQWeb.
		assertNull(Utils.getSonarLanguageKey("Unknown.project", StandIns.URL, "123456"));
	}
}
