/*
 * Stores Host objects across several tables: the host row itself, one host_queue row per queue
 * usage, the host's IPMI cards through the IPMI card DAO, and host_status_log rows. Loading a host
 * through map issues further queries for its usages, cards and node class, so each loaded host
 * costs several round trips. A host is written once by create and changed later by updateStatus,
 * which replaces usages and cards wholesale and compares the new status with the stored one before
 * it logs.
 */
package impl.eecluster.persistence.dao;

import com.evterio.infrastructure.Factories;
import com.evterio.model.Host;
import com.evterio.model.IPMICard;
import com.evterio.model.QueueResourceUsage;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

/**
 * Hosts in the host table, with their queue usages (host_queue), IPMI cards (IPMICardDAO) and node
 * class (NodeClassDAO). Each stored status change adds a host_status_log row.
 */
public class JDBCHostDAO extends JDBCDAO implements HostDAO {

	/**
	 * Turns one host row into a Host and fills in what the row only refers to. The node class is
	 * looked up only when its column is not NULL; usages and cards are loaded by host name, which
	 * is why the name is set first.
	 */
	private Host map(ResultSet rs) throws SQLException, PersistenceException {
		Host host = new Host();
		host.setName(rs.getString("name"));
		host.setStatus(rs.getInt("status"));
		host.setLast_exec(rs.getTimestamp("last_exec"));
		host.setMAC_address(rs.getString("mac_address"));
		host.setPower_on_off_ipmi(rs.getBoolean("power_on_off_ipmi"));
		String nodeClass = rs.getString("node_class");
		if (nodeClass != null)
			host.setNodeClass(Factories.persistence.createNodeClassDAO().find(nodeClass));
		// Columns are read by position: 1 is queuename and 2 is slots, matching the SELECT list.
		host.setQueues_resource_usages(query("SELECT queuename, slots FROM host_queue WHERE hostname = ?",
				r -> new QueueResourceUsage(r.getString(1), r.getInt(2)), host.getName()));
		host.setIpmi_cards(Factories.persistence.createIPMICardDAO().findByHost(host.getName()));
		return host;
	}

	private String nodeClassName(Host host) {
		return host.getNodeClass() == null ? null : host.getNodeClass().getName();
	}

	/**
	 * One INSERT per usage; earlier rows for the host must be deleted first, as updateStatus does.
	 */
	private void insertUsages(Host host) throws PersistenceException {
		for (QueueResourceUsage usage : host.getQueues_resource_usages())
			update("INSERT INTO host_queue (hostname, queuename, slots) VALUES (?, ?, ?)", host.getName(),
					usage.getQueue_name(), usage.getSlots());
	}

	/**
	 * A host without a card list is allowed and writes no cards. Each card is stored with its own
	 * hostname, not with this host's name.
	 */
	private void insertCards(Host host) throws EntityExistsException, PersistenceException {
		if (host.getIpmi_cards() != null)
			for (IPMICard card : host.getIpmi_cards())
				Factories.persistence.createIPMICardDAO().create(card);
	}

	private void logStatus(Host host, Timestamp now) throws PersistenceException {
		update("INSERT INTO host_status_log (timestamp, hostname, status) VALUES (?, ?, ?)", now, host.getName(),
				host.getStatus());
	}

	@Override
	public void create(Host host) throws RuntimeException, EntityExistsException, PersistenceException {
		// One timestamp serves both as the default last_exec and as the time of the first log row,
		// so the two agree exactly.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		insert("INSERT INTO host (name, status, last_exec, mac_address, power_on_off_ipmi, node_class)"
				+ " VALUES (?, ?, ?, ?, ?, ?)", host.getName(), host.getStatus(),
				host.getLast_exec() == null ? now : host.getLast_exec(), host.getMAC_address(),
				host.isPower_on_off_ipmi(), nodeClassName(host));
		// The host row goes in before its usages, cards and log row, which all refer to it by
		// name.
		insertUsages(host);
		insertCards(host);
		logStatus(host, now);
	}

	@Override
	public Host find(String name) throws RuntimeException, PersistenceException {
		return queryOne("SELECT * FROM host WHERE name = ?", this::map, name);
	}

	@Override
	public List<Host> findAll() throws RuntimeException, PersistenceException {
		return query("SELECT * FROM host", this::map);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		return query("SELECT name FROM host", rs -> rs.getString(1));
	}

	@Override
	public List<Host> findByQueue(String queuename) throws RuntimeException, PersistenceException {
		return query("SELECT h.* FROM host h JOIN host_queue hq ON hq.hostname = h.name WHERE hq.queuename = ?",
				this::map, queuename);
	}

	/**
	 * The same as updateStatus.
	 */
	@Override
	public void update(Host host) throws RuntimeException, PersistenceException {
		updateStatus(host);
	}

	@Override
	public void updateStatus(Host host) throws RuntimeException, PersistenceException {
		// Read before the UPDATE below; afterwards the stored value would already equal the new
		// one and no change could be seen. It is null when no host of that name exists.
		Integer stored = queryOne("SELECT status FROM host WHERE name = ?", rs -> rs.getInt(1), host.getName());
		update("UPDATE host SET status = ?, mac_address = ?, power_on_off_ipmi = ?, node_class = ? WHERE name = ?",
				host.getStatus(), host.getMAC_address(), host.isPower_on_off_ipmi(), nodeClassName(host),
				host.getName());
		// A null last_exec keeps the stored one instead of clearing it.
		if (host.getLast_exec() != null)
			update("UPDATE host SET last_exec = ? WHERE name = ?", host.getLast_exec(), host.getName());
		// Usages and cards are replaced, not merged: all rows for the host are deleted and the
		// current lists inserted again.
		update("DELETE FROM host_queue WHERE hostname = ?", host.getName());
		insertUsages(host);
		update("DELETE FROM ipmi_card WHERE hostname = ?", host.getName());
		try {
			insertCards(host);
		} catch (EntityExistsException e) {
			throw new PersistenceException(e.getMessage());
		}
		// A log row is added only for a host that already had a stored status differing from the
		// new one, so repeated updates with the same status write no log.
		if (stored != null && stored != host.getStatus())
			logStatus(host, new Timestamp(System.currentTimeMillis()));
	}

	@Override
	public void delete(String name) throws RuntimeException, PersistenceException {
		update("DELETE FROM host WHERE name = ?", name);
	}
}
