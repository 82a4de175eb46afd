/*
 * Keeps one row per username with a full name and wallclock, cpu, memory and io figures.
 */
package impl.eecluster.persistence.dao;

import com.evterio.model.User;
import com.evterio.persistence.dao.UserDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Users in the users table.
 */
public class JDBCUserDAO extends JDBCDAO implements UserDAO {

	/**
	 * Static and reading columns by name, so find and findAll share it; NULL figures arrive as 0.
	 */
	private static User map(ResultSet rs) throws SQLException {
		User user = new User();
		user.setUsername(rs.getString("username"));
		user.setFullname(rs.getString("fullname"));
		user.setWallclock(rs.getDouble("wallclock"));
		user.setCpu(rs.getDouble("cpu"));
		user.setMemory(rs.getDouble("memory"));
		user.setIo(rs.getDouble("io"));
		return user;
	}

	@Override
	public void create(User user) throws RuntimeException, EntityExistsException, PersistenceException {
		insert("INSERT INTO users (username, fullname, wallclock, cpu, memory, io) VALUES (?, ?, ?, ?, ?, ?)",
				user.getUsername(), user.getFullname(), user.getWallclock(), user.getCpu(), user.getMemory(),
				user.getIo());
	}

	@Override
	public User find(String username) throws RuntimeException, PersistenceException {
		return queryOne("SELECT * FROM users WHERE username = ?", JDBCUserDAO::map, username);
	}

	@Override
	public List<User> findAll() throws RuntimeException, PersistenceException {
		return query("SELECT * FROM users", JDBCUserDAO::map);
	}

	@Override
	public List<String> findAllIDs() throws RuntimeException, PersistenceException {
		// Only the username column is fetched.
		return query("SELECT username FROM users", rs -> rs.getString(1));
	}

	@Override
	public void update(User user) throws RuntimeException, PersistenceException {
		// The username is only matched; every other column is overwritten from the object.
		update("UPDATE users SET fullname = ?, wallclock = ?, cpu = ?, memory = ?, io = ? WHERE username = ?",
				user.getFullname(), user.getWallclock(), user.getCpu(), user.getMemory(), user.getIo(),
				user.getUsername());
	}

	@Override
	public void delete(String username) throws RuntimeException, PersistenceException {
		update("DELETE FROM users WHERE username = ?", username);
	}
}
