-- The central MySQL database of rules profiles, as the library's sync reads it (see README.md).
-- The table definitions above the rows are also those of the bundled sonar.h2.zip.
DROP TABLE IF EXISTS rules;
CREATE TABLE rules (id INTEGER NOT NULL PRIMARY KEY, plugin_rule_key VARCHAR(200), plugin_config_key VARCHAR(200),
  plugin_name VARCHAR(255), description VARCHAR(4000), priority INTEGER, cardinality VARCHAR(10), parent_id INTEGER,
  name VARCHAR(200), enabled BOOLEAN);
DROP TABLE IF EXISTS rules_profiles;
CREATE TABLE rules_profiles (id INTEGER NOT NULL PRIMARY KEY, name VARCHAR(100), language VARCHAR(20),
  parent_name VARCHAR(100), version INTEGER, used_profile BOOLEAN);
DROP TABLE IF EXISTS active_rules;
CREATE TABLE active_rules (id INTEGER NOT NULL PRIMARY KEY, profile_id INTEGER, rule_id INTEGER, failure_level INTEGER,
  inheritance VARCHAR(10));
DROP TABLE IF EXISTS active_rule_parameters;
CREATE TABLE active_rule_parameters (id INTEGER NOT NULL PRIMARY KEY, active_rule_id INTEGER,
  rules_parameter_id INTEGER, value VARCHAR(4000));
DROP TABLE IF EXISTS rules_parameters;
CREATE TABLE rules_parameters (id INTEGER NOT NULL PRIMARY KEY, rule_id INTEGER, name VARCHAR(128),
  description VARCHAR(4000), param_type VARCHAR(512), default_value VARCHAR(4000));
DROP TABLE IF EXISTS active_rule_changes;
CREATE TABLE active_rule_changes (id INTEGER NOT NULL PRIMARY KEY, user_name VARCHAR(200), profile_id INTEGER,
  profile_version INTEGER, rule_id INTEGER, change_date DATETIME, enabled BOOLEAN, old_severity INTEGER,
  new_severity INTEGER);
DROP TABLE IF EXISTS profile_modified_status;
CREATE TABLE profile_modified_status (id INTEGER NOT NULL PRIMARY KEY, modification_count INTEGER,
  modified_date DATETIME);
-- rows of the central database
INSERT INTO rules VALUES (1, 'SystemOutPrint', 'SystemOutPrint', 'java', 'System.out should not be used', 2, 'SINGLE', NULL, 'Standard outputs', TRUE);
INSERT INTO rules VALUES (2, 'TodoComment', 'TodoComment', 'java', 'TODO comments should be handled', 0, 'SINGLE', NULL, 'TODO tags', TRUE);
INSERT INTO rules VALUES (3, 'LineLength', 'LineLength', 'java', 'Lines should not be too long', 1, 'SINGLE', NULL, 'Line length', TRUE);
INSERT INTO rules_profiles VALUES (1, 'Sonar way', 'java', NULL, 2, FALSE);
INSERT INTO rules_profiles VALUES (2, 'Brilarix way', 'java', 'Sonar way', 3, TRUE);
INSERT INTO active_rules VALUES (1, 2, 1, 3, NULL);
INSERT INTO active_rules VALUES (2, 2, 2, 0, NULL);
INSERT INTO active_rules VALUES (3, 2, 3, 2, 'INHERITED');
INSERT INTO rules_parameters VALUES (1, 3, 'maximumLineLength', 'The maximum authorized line length', 'INTEGER', '80');
INSERT INTO active_rule_parameters VALUES (1, 3, 1, '120');
INSERT INTO active_rule_changes VALUES (1, 'admin', 2, 2, 1, '2026-11-02 10:00:00', TRUE, 2, 3);
INSERT INTO active_rule_changes VALUES (2, 'admin', 2, 3, 3, NULL, TRUE, NULL, 2);
INSERT INTO profile_modified_status VALUES (2, 3, '2026-11-02 10:00:00');
