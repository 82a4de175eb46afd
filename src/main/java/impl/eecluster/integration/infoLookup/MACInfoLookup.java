package impl.eecluster.integration.infoLookup;

import com.evterio.infrastructure.Helper;

import java.io.IOException;

/**
 * MAC address of each host (for Wake-on-LAN), from /conf/mac_addresses.properties (HOST=MAC).
 */
public class MACInfoLookup {
	private static final String FILE = "/conf/mac_addresses.properties";

	/**
	 * The host's MAC address, or null when none is set.
	 */
	public String getMAC(String hostname) {
		try {
			return Helper.loadPropertyFromFile(FILE, hostname);
		} catch (IOException e) {
			return null;
		}
	}
}
