/*
 * Looks up a single node class by name and builds it from its row.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.NodeClass;
import com.evterio.persistence.dao.NodeClassDAO;
import com.evterio.persistence.exception.PersistenceException;

/**
 * Node classes in the node_class table (read only: the classes are written by hand).
 */
public class JDBCNodeClass extends JDBCDAO implements NodeClassDAO {

	@Override
	public NodeClass find(String name) throws RuntimeException, PersistenceException {
		// All 22 columns are passed by position to the NodeClass constructor, so their order here
		// must follow its parameters. power_consumption is read as a float and number_hdd as an
		// int, and any NULL number arrives as 0.
		return queryOne("SELECT * FROM node_class WHERE name = ?", rs -> new NodeClass(rs.getString("name"),
				rs.getString("description"), rs.getFloat("power_consumption"), rs.getDouble("flops"),
				rs.getString("pic"), rs.getDouble("useful_life_percentage"), rs.getDouble("server_base_afr"),
				rs.getDouble("avg_cpu_temp"), rs.getDouble("peak_cpu_temp"), rs.getDouble("hdd_base_afr"),
				rs.getDouble("hdd_base_start_stop_freq"), rs.getInt("number_hdd"),
				rs.getDouble("server_manufacturing_cost_energy"), rs.getDouble("server_manufacturing_cost_co2"),
				rs.getDouble("server_manufacturing_cost_euros"), rs.getDouble("hdd_manufacturing_cost_energy"),
				rs.getDouble("hdd_manufacturing_cost_co2"), rs.getDouble("hdd_manufacturing_cost_euros"),
				rs.getDouble("server_operating_high_power_consumption"),
				rs.getDouble("server_operating_low_power_consumption"),
				rs.getDouble("server_operating_watt_cost_euros"), rs.getDouble("server_operating_watt_cost_co2")),
				name);
	}
}
