package impl.eecluster.integration.infoLookup;

import com.evterio.infrastructure.Helper;

import java.io.IOException;

/**
 * Full name of each cluster user, from /conf/users.properties (USER=Full name).
 */
public class UserInfoLookup {
	private static final String FILE = "/conf/users.properties";

	/**
	 * The user's full name, or null when none is set.
	 */
	public String getFullname(String username) {
		try {
			return Helper.loadPropertyFromFile(FILE, username);
		} catch (IOException e) {
			return null;
		}
	}
}
