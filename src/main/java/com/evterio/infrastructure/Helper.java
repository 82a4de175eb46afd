package com.evterio.infrastructure;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Helper {

	/**
	 * Reads one key of a properties file on the classpath (for example
	 * "/conf/controller.properties"). A missing file or a missing key throws IOException.
	 */
	public static String loadPropertyFromFile(String file, String key) throws IOException {
		Properties properties = new Properties();
		try (InputStream in = Helper.class.getResourceAsStream(file)) {
			if (in == null)
				throw new IOException(file + " not found");
			properties.load(in);
		}
		String value = properties.getProperty(key);
		if (value == null)
			throw new IOException(key + " not defined in " + file);
		return value;
	}
}
