package com.evterio.persistence;

import com.evterio.persistence.dao.ActionLogDAO;
import com.evterio.persistence.dao.CurrentJobDAO;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.dao.IPMICardDAO;
import com.evterio.persistence.dao.JobDAO;
import com.evterio.persistence.dao.NodeClassDAO;
import com.evterio.persistence.dao.ParallelEnvironmentDAO;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.dao.QueueUserGroupDAO;
import com.evterio.persistence.dao.RulesConfigurationDAO;
import com.evterio.persistence.dao.StatusLogDAO;
import com.evterio.persistence.dao.UserDAO;

/**
 * Abstract factory for the data-access objects. The controller reaches it through
 * Factories.persistence, so another storage backend is plugged in by implementing every method
 * here.
 */
public interface PersistenceFactory {
	public QueueDAO createQueueDAO();
	public ParallelEnvironmentDAO createParallelEnvironmentDAO();
	public NodeClassDAO createNodeClassDAO();
	public HostDAO createHostDAO();
	public IPMICardDAO createIPMICardDAO();
	public JobDAO createJobDAO();
	public UserDAO createUserDAO();
	public QueueUserGroupDAO createQueueUserGroupDAO();
	public CurrentJobDAO createCurrentJobDAO();
	public ActionLogDAO createActionLogDAO();
	public StatusLogDAO createStatusLogDAO();
	/**
	 * The rules DAO stands apart from GenericDAO because configurations are keyed by id plus queue
	 * name.
	 */
	public RulesConfigurationDAO createFuzzyRulesConfigurationDAO();
}
