#!/usr/bin/env bash
# Makes src/main/resources/sonar.h2.zip, the bundled H2 1.3 database "sonar", from the table
# definitions of central.sql and one profile of its own.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
h2=~/.m2/repository/com/h2database/h2/1.3.176/h2-1.3.176.jar
[ -f "$h2" ] || mvn -B -q dependency:get -Dartifact=com.h2database:h2:1.3.176
work=$(mktemp -d)
{ sed '/^-- rows/q' "$here/central.sql"; cat <<'SQL'
INSERT INTO rules VALUES (1, 'SystemOutPrint', 'SystemOutPrint', 'java', 'System.out should not be used', 2, 'SINGLE', NULL, 'Standard outputs', TRUE);
INSERT INTO rules VALUES (2, 'TodoComment', 'TodoComment', 'java', 'TODO comments should be handled', 0, 'SINGLE', NULL, 'TODO tags', TRUE);
INSERT INTO rules_profiles VALUES (1, 'Sonar way', 'java', NULL, 1, TRUE);
INSERT INTO active_rules VALUES (1, 1, 1, 2, NULL);
INSERT INTO active_rules VALUES (2, 1, 2, 0, NULL);
INSERT INTO profile_modified_status VALUES (1, 1, '2026-10-01 09:00:00');
SQL
} > "$work/sonar.sql"
java -cp "$h2" org.h2.tools.RunScript -url "jdbc:h2:$work/sonar" -user sonar -password sonar -script "$work/sonar.sql"
(cd "$work" && rm -f "$here/../src/main/resources/sonar.h2.zip" && zip -q "$here/../src/main/resources/sonar.h2.zip" sonar.h2.db)
rm -rf "$work"
