-- Schema of the power manager's database (MariaDB). Loaded by setup-db.sh; keeps existing rows.

CREATE TABLE IF NOT EXISTS parallel_environment (
	name VARCHAR(64) PRIMARY KEY,
	slots INT NOT NULL,
	allocation_rule VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS queue (
	name VARCHAR(64) PRIMARY KEY,
	hostlist VARCHAR(1024),
	slots INT NOT NULL
);

CREATE TABLE IF NOT EXISTS queue_pe (
	queuename VARCHAR(64) NOT NULL REFERENCES queue(name) ON DELETE CASCADE,
	pe_name VARCHAR(64) NOT NULL REFERENCES parallel_environment(name) ON DELETE CASCADE,
	PRIMARY KEY (queuename, pe_name)
);

CREATE TABLE IF NOT EXISTS node_class (
	name VARCHAR(64) PRIMARY KEY,
	description VARCHAR(255),
	power_consumption FLOAT,
	flops DOUBLE,
	pic VARCHAR(255),
	useful_life_percentage DOUBLE,
	server_base_afr DOUBLE,
	avg_cpu_temp DOUBLE,
	peak_cpu_temp DOUBLE,
	hdd_base_afr DOUBLE,
	hdd_base_start_stop_freq DOUBLE,
	number_hdd INT,
	server_manufacturing_cost_energy DOUBLE,
	server_manufacturing_cost_co2 DOUBLE,
	server_manufacturing_cost_euros DOUBLE,
	hdd_manufacturing_cost_energy DOUBLE,
	hdd_manufacturing_cost_co2 DOUBLE,
	hdd_manufacturing_cost_euros DOUBLE,
	server_operating_high_power_consumption DOUBLE,
	server_operating_low_power_consumption DOUBLE,
	server_operating_watt_cost_euros DOUBLE,
	server_operating_watt_cost_co2 DOUBLE
);

CREATE TABLE IF NOT EXISTS host (
	name VARCHAR(255) PRIMARY KEY,
	status INT NOT NULL,
	last_exec DATETIME,
	mac_address VARCHAR(32),
	power_on_off_ipmi BOOLEAN NOT NULL DEFAULT FALSE,
	node_class VARCHAR(64)
);

CREATE TABLE IF NOT EXISTS host_queue (
	hostname VARCHAR(255) NOT NULL REFERENCES host(name) ON DELETE CASCADE,
	queuename VARCHAR(64) NOT NULL REFERENCES queue(name) ON DELETE CASCADE,
	slots INT NOT NULL,
	PRIMARY KEY (hostname, queuename)
);

CREATE TABLE IF NOT EXISTS ipmi_card (
	hostname VARCHAR(255) NOT NULL REFERENCES host(name) ON DELETE CASCADE,
	address VARCHAR(255) NOT NULL,
	user VARCHAR(64),
	password VARCHAR(64),
	PRIMARY KEY (hostname, address)
);

CREATE TABLE IF NOT EXISTS host_status_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	timestamp DATETIME NOT NULL,
	hostname VARCHAR(255) NOT NULL,
	status INT NOT NULL
);

CREATE TABLE IF NOT EXISTS users (
	username VARCHAR(64) PRIMARY KEY,
	fullname VARCHAR(255),
	wallclock DOUBLE,
	cpu DOUBLE,
	memory DOUBLE,
	io DOUBLE
);

CREATE TABLE IF NOT EXISTS job (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(255),
	username VARCHAR(64),
	queuename VARCHAR(64),
	pe_name VARCHAR(64),
	slots INT,
	submit_time DATETIME,
	start_time DATETIME,
	end_time DATETIME,
	wallclock DOUBLE,
	cpu DOUBLE,
	memory DOUBLE,
	io DOUBLE,
	exit_status INT
);

CREATE TABLE IF NOT EXISTS current_job (
	id VARCHAR(64) PRIMARY KEY,
	name VARCHAR(255),
	username VARCHAR(64),
	status INT NOT NULL,
	queuename VARCHAR(64),
	slots INT,
	start_time DATETIME
);

CREATE TABLE IF NOT EXISTS action_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	timestamp DATETIME NOT NULL,
	hostname VARCHAR(255) NOT NULL,
	command INT NOT NULL,
	reason VARCHAR(255)
);

CREATE TABLE IF NOT EXISTS queue_status_log (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	timestamp DATETIME NOT NULL,
	queuename VARCHAR(64) NOT NULL,
	running_idle_hosts INT,
	executing_job_hosts INT,
	running_hosts INT,
	executing_jobs INT,
	running_slots INT,
	used_slots INT,
	requested_slots INT
);

CREATE TABLE IF NOT EXISTS rules_configuration (
	id VARCHAR(64) NOT NULL,
	queuename VARCHAR(64) NOT NULL,
	type VARCHAR(16) NOT NULL,
	active BOOLEAN NOT NULL DEFAULT FALSE,
	max_queued_jobs INT,
	min_queued_jobs INT,
	max_avg_waiting_time BIGINT,
	min_avg_waiting_time BIGINT,
	max_idle_time BIGINT,
	utility_function VARCHAR(1024),
	PRIMARY KEY (id, queuename)
);
