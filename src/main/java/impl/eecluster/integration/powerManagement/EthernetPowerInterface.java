package impl.eecluster.integration.powerManagement;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandExecutionException;
import com.evterio.model.Host;

/**
 * Powers a host on by Wake-on-LAN to its MAC address and off by ssh.
 */
public class EthernetPowerInterface {
	private CommandExecutor commandExecutor;

	public EthernetPowerInterface(CommandExecutor commandExecutor) {
		this.commandExecutor = commandExecutor;
	}

	public void powerOn(Host host) throws CommandExecutionException {
		commandExecutor.run("wakeonlan " + host.getMAC_address());
	}

	public void shutdown(Host host) throws CommandExecutionException {
		commandExecutor.run("ssh " + host.getName() + " poweroff");
	}
}
