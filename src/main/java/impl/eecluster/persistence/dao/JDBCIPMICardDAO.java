/*
 * Writes IPMI cards one row at a time and reads back all cards of one host; JDBCHostDAO uses both
 * when it stores and loads a host.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.IPMICard;
import com.evterio.persistence.dao.IPMICardDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

/**
 * IPMI cards in the ipmi_card table, keyed by host name and address.
 */
public class JDBCIPMICardDAO extends JDBCDAO implements IPMICardDAO {

	@Override
	public void create(IPMICard card) throws RuntimeException, EntityExistsException, PersistenceException {
		insert("INSERT INTO ipmi_card (hostname, address, user, password) VALUES (?, ?, ?, ?)", card.getHostname(),
				card.getAddress(), card.getUser(), card.getPassword());
	}

	@Override
	public List<IPMICard> findByHost(String hostname) throws RuntimeException, PersistenceException {
		// The four columns go to the IPMICard constructor in the order create writes them:
		// hostname, address, user, password.
		return query("SELECT * FROM ipmi_card WHERE hostname = ?", rs -> new IPMICard(rs.getString("hostname"),
				rs.getString("address"), rs.getString("user"), rs.getString("password")), hostname);
	}
}
