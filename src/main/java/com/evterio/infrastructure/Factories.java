package com.evterio.infrastructure;

import com.evterio.integration.rms.RMSFactory;
import com.evterio.persistence.PersistenceFactory;

import impl.eecluster.integration.rms.oge.SGEFactory;
import impl.eecluster.persistence.JDBCPersistenceFactory;

/**
 * The factories that the whole program reaches its storage and its resource manager through.
 */
public class Factories {
	public static PersistenceFactory persistence = new JDBCPersistenceFactory();
	public static RMSFactory rms = new SGEFactory();
}
