package com.evterio.integration.command;

import com.evterio.integration.command.exception.CommandExecutionException;
import com.evterio.integration.command.exception.CommandNotFoundException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs shell command lines (through /bin/sh -c) on this machine.
 */
public class CommandExecutor {

	/**
	 * Returns the lines the command prints on stdout, whatever its exit status: Grid Engine
	 * commands exit 1 when nothing is defined, and that is an empty answer. A command the shell
	 * cannot find (exit status 127) or that cannot be started throws CommandNotFoundException.
	 */
	public List<String> execute(String command) throws CommandNotFoundException {
		try {
			Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectError(Redirect.INHERIT).start();
			process.getOutputStream().close();
			List<String> lines = new ArrayList<String>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null)
					lines.add(line);
			}
			if (process.waitFor() == 127)
				throw new CommandNotFoundException(command + ": command not found");
			return lines;
		} catch (IOException | InterruptedException e) {
			throw new CommandNotFoundException(e.getMessage());
		}
	}

	/**
	 * Runs a command whose output is not needed; a non-zero exit status throws
	 * CommandExecutionException.
	 */
	public void run(String command) throws CommandExecutionException {
		try {
			Process process = new ProcessBuilder("/bin/sh", "-c", command).redirectOutput(Redirect.INHERIT)
					.redirectError(Redirect.INHERIT).start();
			process.getOutputStream().close();
			int status = process.waitFor();
			if (status != 0)
				throw new CommandExecutionException(command + ": exit status " + status);
		} catch (IOException | InterruptedException e) {
			throw new CommandExecutionException(e.getMessage());
		}
	}
}
