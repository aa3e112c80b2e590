#!/usr/bin/env bash
# 安装（缺少时）并启动测试与示例使用的 MariaDB：127.0.0.1:3306，库 backend，用户 backend / backend。
set -euo pipefail
DATA_DIR="${MARIADB_DATA_DIR:-/tmp/backend-mariadb}"
SOCKET="$DATA_DIR/mysqld.sock"

if mariadb-admin --protocol=TCP -h127.0.0.1 -P3306 -ubackend -pbackend ping >/dev/null 2>&1; then
	exit 0
fi
if ! command -v mariadbd >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
	export DEBIAN_FRONTEND=noninteractive
	SUDO=$([ "$(id -u)" = 0 ] || echo sudo)
	$SUDO apt-get update -q
	$SUDO apt-get install -y -q mariadb-server
fi
if [ ! -d "$DATA_DIR/mysql" ]; then
	mkdir -p "$DATA_DIR"
	mariadb-install-db --user="$(id -un)" --datadir="$DATA_DIR" >/dev/null
fi
nohup /usr/sbin/mariadbd --no-defaults --user="$(id -un)" --datadir="$DATA_DIR" --socket="$SOCKET" \
	--pid-file="$DATA_DIR/mysqld.pid" --bind-address=127.0.0.1 --port=3306 >"$DATA_DIR/mariadbd.log" 2>&1 &
for _ in $(seq 60); do
	mariadb-admin --socket="$SOCKET" -uroot ping >/dev/null 2>&1 && break
	sleep 1
done
mariadb --socket="$SOCKET" -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS backend;
DROP USER IF EXISTS ''@'localhost';
CREATE USER IF NOT EXISTS 'backend'@'%' IDENTIFIED BY 'backend';
CREATE USER IF NOT EXISTS 'backend'@'localhost' IDENTIFIED BY 'backend';
GRANT ALL ON backend.* TO 'backend'@'%';
GRANT ALL ON backend.* TO 'backend'@'localhost';
SQL
