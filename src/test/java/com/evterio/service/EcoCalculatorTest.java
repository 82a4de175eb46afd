/*
 * Builds one host with a node class, writes its status changes for one day, and checks how
 * EcoCalculator turns them into time per state, reconfigurations, energy and disk replacement
 * cost. A row from before the window and a row of another host are mixed in, and neither may
 * change the totals.
 */
package com.evterio.service;

import static org.junit.Assert.*;

import com.evterio.TestDatabase;
import com.evterio.infrastructure.Factories;
import com.evterio.model.Host;
import com.evterio.model.NodeClass;
import com.evterio.model.ecoefficiency.Results;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.junit.Test;

public class EcoCalculatorTest {
	private static void log(String host, String time, int status) throws Exception {
		TestDatabase.sql("INSERT INTO host_status_log (timestamp, hostname, status) VALUES (?, ?, ?)", time, host, status);
	}

	@Test
	public void hostResultsOfALoggedDay() throws Exception {
		TestDatabase.clear();
		// an AFR and a CPU temperature above ambient keep the replacement figures finite (asserted under -ea)
		TestDatabase.sql("INSERT INTO node_class (name, server_operating_high_power_consumption,"
				+ " server_operating_low_power_consumption, server_base_afr, avg_cpu_temp, hdd_base_start_stop_freq, number_hdd,"
				+ " hdd_manufacturing_cost_euros) VALUES ('c1', 200, 100, 0.02, 40, 10, 1, 365000)");
		Host host = new Host();
		host.setName("h1");
		host.setNodeClass(new NodeClass());
		host.getNodeClass().setName("c1");
		host.setQueues_resource_usages(new ArrayList<>());
		// The host needs a list of queue usages, even an empty one, and a node class that names
		// the c1 row inserted above.
		Factories.persistence.createHostDAO().create(host);
		// The rows go in out of time order, so the asserted totals only hold once they are taken
		// in timestamp order.
		log("h1", "2024-01-01 08:00:00", 3);
		log("h1", "2024-01-01 00:00:00", 0);
		log("h1", "2024-01-01 06:00:00", 1);
		log("h1", "2024-01-01 06:10:00", 2);
		log("h1", "2024-01-01 20:00:00", 4);
		log("h1", "2024-01-01 20:05:00", 0);
		log("h1", "2023-12-31 23:00:00", 3); // before the day
		log("h2", "2024-01-01 12:00:00", 4); // another host

		Results r = new EcoCalculator().calculateHostResults("h1", Timestamp.valueOf("2024-01-01 00:00:00"),
				Timestamp.valueOf("2024-01-02 00:00:00"));
		// Status 0 runs from midnight to six o'clock (21600 s) and again from the last change to
		// the end of the window (14100 s).
		assertEquals(21600 + 14100, r.getCumulative_time_off());
		// Status 1 lasts ten minutes, status 2 lasts 6600 s, status 3 lasts twelve hours (43200 s)
		// and status 4 lasts five minutes.
		assertEquals(600, r.getCumulative_time_starting());
		assertEquals(6600, r.getCumulative_time_idle());
		assertEquals(43200, r.getCumulative_time_exec());
		assertEquals(300, r.getCumulative_time_shuttingDown());
		// The two reconfigurations match the day's one start-up and one shutdown. The 44100
		// high-load seconds below are exec, starting and shutting-down time added together: 43200
		// + 600 + 300.
		assertEquals(2, r.getCumulative_reconfigurations());
		// (44100 s high load * 200 W + 6600 s idle * 100 W) / 3600
		assertEquals(2633.333, r.getCumulativeDirectEnergyCost_Wh(), 0.001);
		// a disk at 10 + 2 start-stops a day: AFR (1.51e-5 * 12^2 - 1.09e-4 * 12 + 1.39e-4) / 100 over 1/365 year
		assertEquals(365000 * 1.0054e-5 / 365, r.getCumulativeReplacementCost_euros(), 1e-9);
	}
}
