/*
 * Reads the controller settings and, on each call, hands them to a new SGEInterface together with
 * a fresh command executor and the four lookups. The keys read are load_threshold_power_read,
 * start_timeout, shutdown_timeout, max_duration and default_queue.
 */
package impl.eecluster.integration.rms.oge;

import com.evterio.infrastructure.Helper;
import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.rms.RMSFactory;
import com.evterio.integration.rms.RMSInterface;

import impl.eecluster.integration.infoLookup.HostInfoLookup;
import impl.eecluster.integration.infoLookup.IPMIInfoLookup;
import impl.eecluster.integration.infoLookup.MACInfoLookup;
import impl.eecluster.integration.infoLookup.UserInfoLookup;

import java.io.IOException;

/**
 * Builds the Grid Engine interface from /conf/controller.properties. A settings file that cannot
 * be read gives a RuntimeException with its message.
 */
public class SGEFactory implements RMSFactory {
	private static final String FILE = "/conf/controller.properties";

	@Override
	public RMSInterface createRMSInterface() {
		try {
			// Each setting reopens the file. A non-numeric value throws NumberFormatException,
			// which is not caught here.
			return new SGEInterface(Double.parseDouble(Helper.loadPropertyFromFile(FILE, "load_threshold_power_read")),
					Integer.parseInt(Helper.loadPropertyFromFile(FILE, "start_timeout")),
					Integer.parseInt(Helper.loadPropertyFromFile(FILE, "shutdown_timeout")), new CommandExecutor(),
					new HostInfoLookup(), new MACInfoLookup(), new UserInfoLookup(), new IPMIInfoLookup(),
					Integer.parseInt(Helper.loadPropertyFromFile(FILE, "max_duration")),
					Helper.loadPropertyFromFile(FILE, "default_queue"));
		} catch (IOException e) {
			// Only the message is kept, so the IOException's type and stack trace are dropped.
			throw new RuntimeException(e.getMessage());
		}
	}
}
