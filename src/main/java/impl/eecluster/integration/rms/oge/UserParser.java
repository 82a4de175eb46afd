package impl.eecluster.integration.rms.oge;

import com.evterio.integration.command.CommandExecutor;
import com.evterio.integration.command.exception.CommandNotFoundException;
import com.evterio.model.User;

import impl.eecluster.integration.infoLookup.UserInfoLookup;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accounting totals of each user (qacct -o); the full name comes from UserInfoLookup.
 */
public class UserParser {
	private CommandExecutor commandExecutor;
	private UserInfoLookup userInfoLookup;

	public UserParser(CommandExecutor commandExecutor, UserInfoLookup userInfoLookup) {
		this.commandExecutor = commandExecutor;
		this.userInfoLookup = userInfoLookup;
	}

	/**
	 * One user per row under the "====" line (OWNER WALLCLOCK UTIME STIME CPU MEMORY IO IOW); an
	 * answer without that line (no accounting file yet) gives none.
	 */
	public List<User> parseUsers() throws CommandNotFoundException {
		List<User> users = new ArrayList<User>();
		boolean table = false;
		for (String line : commandExecutor.execute("qacct -o")) {
			String[] fields = line.trim().split("\\s+");
			if (table && fields.length == 8) {
				User user = new User();
				user.setUsername(fields[0]);
				user.setFullname(userInfoLookup.getFullname(fields[0]));
				user.setWallclock(Double.parseDouble(fields[1]));
				user.setCpu(Double.parseDouble(fields[4]));
				user.setMemory(Double.parseDouble(fields[5]));
				user.setIo(Double.parseDouble(fields[6]));
				users.add(user);
			}
			table |= line.startsWith("====");
		}
		return users;
	}
}
