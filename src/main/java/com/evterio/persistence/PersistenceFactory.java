package com.evterio.persistence;

import com.evterio.persistence.dao.ActionLogDAO;
import com.evterio.persistence.dao.CurrentJobDAO;
import com.evterio.persistence.dao.HostDAO;
import com.evterio.persistence.dao.HostStatusLogDAO;
import com.evterio.persistence.dao.IPMICardDAO;
import com.evterio.persistence.dao.JobDAO;
import com.evterio.persistence.dao.NodeClassDAO;
import com.evterio.persistence.dao.ParallelEnvironmentDAO;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.dao.QueueStatusLogDAO;
import com.evterio.persistence.dao.RulesConfigurationDAO;
import com.evterio.persistence.dao.UserDAO;

/**
 * Interface that the persistence factories should meet.
 * 
 * Abstract factory for the data-access objects. The controller reaches it through
 * Factories.persistence, so another storage backend is plugged in by implementing every method
 * here.
 */
public interface PersistenceFactory {
    /**
     * One create method per DAO type. Adding a method here forces every factory implementation to
     * provide it, since the interface declares no default bodies.
     */
    public QueueDAO createQueueDAO();
    public ParallelEnvironmentDAO createParallelEnvironmentDAO();
    public NodeClassDAO createNodeClassDAO();
    public HostDAO createHostDAO();
    public IPMICardDAO createIPMICardDAO();
    public JobDAO createJobDAO();
    public UserDAO createUserDAO();
    public CurrentJobDAO createCurrentJobDAO();
    public ActionLogDAO createActionLogDAO();
    public QueueStatusLogDAO createQueueStatusLogDAO();
    public HostStatusLogDAO createHostStatusLogDAO();
	/**
	 * The rules DAO stands apart from GenericDAO because configurations are keyed by id plus queue
	 * name.
	 */
    public RulesConfigurationDAO createFuzzyRulesConfigurationDAO();
}
