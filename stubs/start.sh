#!/usr/bin/env bash
# Starts what the library talks to (see README.md): MariaDB as the central MySQL database, loaded
# with central.sql, and the stand-in server for the analysis server and the CCAP web server.
# Installs MariaDB where it is missing; what already runs is left as it is.
# With a command (bash stubs/start.sh mvn -B test) it runs that command next, then stops what
# this call started and exits with the command's status.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
port=$(sed -n 's/^port=//p' "$here/standin.properties")
started=()
up() { (exec 3<>"/dev/tcp/localhost/$port") 2>/dev/null; }

if ! command -v mariadbd >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  service mariadb start >/dev/null
  started+=(mariadb)
fi
mariadb -e "CREATE DATABASE IF NOT EXISTS sonar;
  CREATE USER IF NOT EXISTS 'sonar'@'localhost' IDENTIFIED BY 'sonar';
  CREATE USER IF NOT EXISTS 'sonar'@'127.0.0.1' IDENTIFIED BY 'sonar';
  GRANT ALL ON sonar.* TO 'sonar'@'localhost';
  GRANT ALL ON sonar.* TO 'sonar'@'127.0.0.1';"
mariadb sonar < "$here/central.sql"

if ! up; then
  (cd "$here" && mvn -B -q package)
  (cd "$here" && exec java -cp target/stubs.jar com.brilarix.deltaanalysis.stubs.StandInServer standin.properties \
    > target/standin.log 2>&1) &
  server=$!
  started+=(server)
  for _ in $(seq 50); do
    up && break
    sleep 0.2
  done
fi
echo "MariaDB and the stand-in server run on localhost:3306 and localhost:$port"

[ $# -gt 0 ] || exit 0
status=0
"$@" || status=$?
for part in "${started[@]}"; do
  case $part in
    server) kill "$server" ;;
    mariadb) service mariadb stop >/dev/null ;;
  esac
done
exit $status
