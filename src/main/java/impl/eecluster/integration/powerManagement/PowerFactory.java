package impl.eecluster.integration.powerManagement;

import com.evterio.integration.command.CommandExecutor;

/**
 * Builds the two ways of powering hosts on and off.
 */
public class PowerFactory {

	public static IPMIPowerInterface createIpmiPowerInterface() {
		return new IPMIPowerInterface(new CommandExecutor());
	}

	public static EthernetPowerInterface createEthernetPowerInterface() {
		return new EthernetPowerInterface(new CommandExecutor());
	}
}
