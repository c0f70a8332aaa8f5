/*
 * Checks how DeltaCompare finds the new and changed lines of the after content, writes them to
 * Delta.txt and keys each file by its path below a source folder.
 */
package com.brilarix.deltaanalysis.internal.impl;

import static com.brilarix.deltaanalysis.internal.impl.StandIns.scannable;
import static com.brilarix.deltaanalysis.internal.impl.StandIns.set;
import static org.junit.Assert.assertEquals;

import com.brilarix.deltaanalysis.internal.impl.constants.Constants;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeltaCompareTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Map<String, List<Integer>> differences(String before, String after) {
		File home = new File(folder.getRoot(), "Demo");
		String path = new File(home, "src/com/a/B.java").getPath();
		home.mkdirs();
		return new DeltaCompare().getLineDifferences(set(home.getPath(), scannable(path, null, before, after)));
	}

	@Test
	public void changedLinesAreTheAddedAndChangedLinesOfTheAfterContent() {
		String before = "a\nb\nc\nd\ne";
		assertEquals(Arrays.asList(2, 6), differences(before, "a\nx\nc\nd\ne\nf").get("com/a/B"));
		assertEquals(Collections.singletonMap("com/a/B", Arrays.asList(3)), differences(before, "a\nb\nx\ne"));
		// Deleting c leaves no after line to report, but the key stays with an empty list.
		assertEquals(Collections.emptyList(), differences(before, "a\nb\nd\ne").get("com/a/B"));
		// With no before content every after line counts.
		assertEquals(Arrays.asList(1, 2), differences(null, "a\nb").get("com/a/B"));
	}

	@Test
	public void deltaTxtHoldsAKeyAndItsLinesPerLine() throws Exception {
		Map<String, List<Integer>> lines = new TreeMap<>();
		lines.put("com/a/B", Arrays.asList(2, 5, 6));
		lines.put("res/c.xml", Arrays.asList(1));

		File delta = new DeltaCompare().write2DeltatxtFile(lines, null);

		assertEquals(new File(Constants.DELTA_FILE_LOC, "Delta.txt"), delta);
		// TreeMap keeps keys sorted, so lines come out in key order as key=lines joined by a comma
		// and space.
		assertEquals("com/a/B=2, 5, 6\nres/c.xml=1\n", Files.readString(delta.toPath()));
	}

	@Test
	public void keyIsThePathBelowTheSourceFolder() {
		File home = new File("/ws/Demo");
		String[] folders = { "src" };
		assertEquals("com/a/B", new DeltaCompare().getkey(folders, new File("/ws/Demo/src/com/a/B.java"), home));
		assertEquals("res/c.xml", new DeltaCompare().getkey(folders, new File("/ws/Demo/src/res/c.xml"), home));
		// A file outside every source folder keeps its project folder name and its .java ending.
		assertEquals("Demo/other/C.java", new DeltaCompare().getkey(folders, new File("/ws/Demo/other/C.java"), home));
	}
}
