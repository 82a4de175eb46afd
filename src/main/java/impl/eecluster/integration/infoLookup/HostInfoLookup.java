package impl.eecluster.integration.infoLookup;

import com.evterio.infrastructure.Helper;

import java.io.IOException;

/**
 * Node class and power method of each host, from /conf/hosts.properties (HOST.nodeclass, HOST.ipmi).
 */
public class HostInfoLookup {
	private static final String FILE = "/conf/hosts.properties";

	/**
	 * The name of the host's node class, or null when none is set.
	 */
	public String getNodeClass(String hostname) {
		try {
			return Helper.loadPropertyFromFile(FILE, hostname + ".nodeclass");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * True when the host is powered on and off by IPMI (else by Ethernet).
	 */
	public boolean isIPMI(String hostname) {
		try {
			return Boolean.parseBoolean(Helper.loadPropertyFromFile(FILE, hostname + ".ipmi"));
		} catch (IOException e) {
			return false;
		}
	}
}
