/*
 * Stand-in for the analysis that the analysis server hands its clients. The runner's launcher
 * builds it with the scan properties and calls execute(), which checks every source file with two
 * fixed rules and writes the violations report that the library reads (see README.md).
 */
package org.sonar.batch.bootstrapper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Batch {

	private static final Logger LOG = LoggerFactory.getLogger(Batch.class);

	/** rule key, the text that breaks it, severity, message */
	private static final String[][] RULES = {
		{ "SystemOutPrint", "System.out.print", "MAJOR", "Replace this use of System.out by a logger." },
		{ "TodoComment", "TODO", "INFO", "Complete the task associated to this TODO comment." } };

	private final Map<String, String> properties;

	private Batch(Map<String, String> properties) {
		this.properties = properties;
	}

	public static Builder builder() {
		return new Builder();
	}

	public Batch execute() {
		Path baseDir = new File(properties.getOrDefault("sonar.projectBaseDir", ".")).toPath();
		Map<String, Set<Integer>> delta = readDelta(properties.get("cq.deltafilelocation"));
		List<PathMatcher> exclusions = new ArrayList<>();
		for (String glob : properties.getOrDefault("sonar.exclusions", "").split(",")) {
			if (!glob.isBlank()) {
				exclusions.add(FileSystems.getDefault().getPathMatcher("glob:" + glob.trim()));
			}
		}
		StringBuilder report = new StringBuilder();
		for (String source : properties.getOrDefault("sonar.sources", "").split(",")) {
			Path root = baseDir.resolve(source.trim());
			if (source.isBlank() || !Files.isDirectory(root)) {
				continue;
			}
			try (Stream<Path> walk = Files.walk(root)) {
				for (Path file : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
					Path relative = root.relativize(file);
					if (exclusions.stream().anyMatch(m -> m.matches(relative) || m.matches(baseDir.relativize(file)))) {
						continue;
					}
					String key = relative.toString().replace(File.separatorChar, '/');
					key = key.endsWith(".java") ? key.substring(0, key.length() - ".java".length()) : key;
					report.append(analyse(file, key, delta));
				}
			} catch (IOException e) {
				throw new IllegalStateException("Fail to read the sources of " + root, e);
			}
		}
		String workspace = properties.get("cq.workspace");
		File export = workspace != null ? new File(workspace, properties.get("sonar.projectName"))
				: new File(properties.get("sonar.working.directory"));
		File reportFile = new File(new File(export, "export"), "violations.xml");
		try {
			Files.createDirectories(reportFile.getParentFile().toPath());
			Files.writeString(reportFile.toPath(), report, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("Fail to write " + reportFile, e);
		}
		LOG.info("Violations report written to {}", reportFile);
		return this;
	}

	/** Delta.txt lines read key=1, 2, 3; no file means every line is reported. */
	private static Map<String, Set<Integer>> readDelta(String location) {
		if (location == null || !new File(location).isFile()) {
			return null;
		}
		Map<String, Set<Integer>> delta = new HashMap<>();
		try {
			for (String line : Files.readAllLines(new File(location).toPath(), Charset.defaultCharset())) {
				int separator = line.lastIndexOf('=');
				if (separator < 0) {
					continue;
				}
				Set<Integer> lines = delta.computeIfAbsent(line.substring(0, separator), k -> new HashSet<>());
				for (String number : line.substring(separator + 1).split(",")) {
					if (!number.isBlank()) {
						lines.add(Integer.valueOf(number.trim()));
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Fail to read " + location, e);
		}
		return delta;
	}

	private static String analyse(Path file, String key, Map<String, Set<Integer>> delta) throws IOException {
		String[] lines = new String(Files.readAllBytes(file), Charset.defaultCharset()).split("\r\n|\r|\n");
		Set<Integer> changed = delta == null ? null : delta.getOrDefault(key, Set.of());
		StringBuilder violations = new StringBuilder();
		Map<String, Integer> failures = new HashMap<>();
		for (int i = 0; i < lines.length; i++) {
			for (String[] rule : RULES) {
				if (lines[i].contains(rule[1]) && (changed == null || changed.contains(i + 1))) {
					violations.append(String.format(
							"  <violation Severity=\"%s\" Line=\"%d\" Rule=\"%s\" RulePlugin=\"stubs\" Message=\"%s\" isNew=\"%b\"/>%n",
							rule[2], i + 1, rule[0], rule[3], changed != null));
					if ("MAJOR".equals(rule[2])) {
						failures.merge(rule[0], 1, Integer::sum);
					}
				}
			}
		}
		StringBuilder resource = new StringBuilder(String.format("<resource Name=\"%s\" checkin=\"%b\">%n", escape(key),
				failures.isEmpty()));
		resource.append(violations);
		resource.append(String.format("  <metric Name=\"lines\" Value=\"%d\" Metric_Domain=\"Size\"/>%n", lines.length));
		if (!failures.isEmpty()) {
			resource.append("  <checkinFailures>\n");
			failures.forEach((rule, count) -> resource.append(String.format(
					"    <failureDetail><ruleName>%s</ruleName><ruleDomain>Rules</ruleDomain><operator>&gt;</operator>"
							+ "<metricValue>%d</metricValue><expectedMinValue>0</expectedMinValue>"
							+ "<expectedMaxValue>0</expectedMaxValue></failureDetail>%n", rule, count)));
			resource.append("  </checkinFailures>\n");
		}
		return resource.append("</resource>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	public static final class Builder {

		private Map<String, String> bootstrapProperties = new HashMap<>();

		/**
		 * The stub ignores the environment, unlike the analysis library's builder, which keeps it
		 * for the run.
		 */
		public Builder setEnvironment(EnvironmentInformation environment) {
			return this;
		}

		/**
		 * The stub drops the components, whereas the library's builder adds them to the analysis.
		 */
		public Builder addComponents(Object... components) {
			return this;
		}

		public Builder setBootstrapProperties(Map<String, String> bootstrapProperties) {
			this.bootstrapProperties = bootstrapProperties;
			return this;
		}

		public Batch build() {
			return new Batch(bootstrapProperties);
		}
	}
}
