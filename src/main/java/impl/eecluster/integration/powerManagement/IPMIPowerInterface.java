package impl.eecluster.integration.powerManagement;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandExecutionException;
import com.evterio.model.Host;
import com.evterio.model.IPMICard;

/**
 * Powers a host on and off through its first IPMI card (ipmitool over LAN).
 */
public class IPMIPowerInterface {
	private CommandExecutor commandExecutor;

	public IPMIPowerInterface(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}

	public void powerOn(Host host) throws CommandExecutionException {
		commandExecutor.run(chassisPower(host, "on"));
	}

	public void shutdown(Host host) throws CommandExecutionException {
		commandExecutor.run(chassisPower(host, "soft"));
	}

	private String chassisPower(Host host, String action) {
		IPMICard card = host.getIpmi_cards().get(0);
		return "ipmitool -I lanplus -H " + card.getAddress() + " -U " + quote(card.getUser()) + " -P "
				+ quote(card.getPassword()) + " chassis power " + action;
	}

	/**
	 * The value as one shell word, unchanged by the shell: in single quotes, each ' as '\''.
	 */
	private static String quote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}
}
