#!/usr/bin/env bash
# Database set-up: installs MariaDB from Debian's packages when missing, starts it, creates the
# database (default eecluster, or the name given) and its user, and loads the schema. Run as root.
set -eu
cd "$(dirname "$0")"
db=${1:-eecluster}
if ! command -v mariadb >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
mariadb -e 'SELECT 1' >/dev/null 2>&1 || /etc/init.d/mariadb start
mariadb -e "CREATE DATABASE IF NOT EXISTS $db;
	CREATE USER IF NOT EXISTS 'eecluster'@'localhost' IDENTIFIED BY 'eecluster';
	GRANT ALL ON $db.* TO 'eecluster'@'localhost';"
mariadb "$db" < src/main/resources/schema.sql
echo "database $db ready"
