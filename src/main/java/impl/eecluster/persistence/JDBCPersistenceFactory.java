/*
 * Maps each DAO interface of PersistenceFactory to its JDBC class; the class has no fields, so its
 * methods can be called in any order and by any caller.
 */
package impl.eecluster.persistence;

import com.evterio.persistence.PersistenceFactory;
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

import impl.eecluster.persistence.dao.JDBCActionLogDAO;
import impl.eecluster.persistence.dao.JDBCCurrentJobDAO;
import impl.eecluster.persistence.dao.JDBCFuzzyRulesConfigurationDAO;
import impl.eecluster.persistence.dao.JDBCHostDAO;
import impl.eecluster.persistence.dao.JDBCHostStatusLogDAO;
import impl.eecluster.persistence.dao.JDBCIPMICardDAO;
import impl.eecluster.persistence.dao.JDBCJobDAO;
import impl.eecluster.persistence.dao.JDBCNodeClass;
import impl.eecluster.persistence.dao.JDBCParallelEnvironmentDAO;
import impl.eecluster.persistence.dao.JDBCQueueDAO;
import impl.eecluster.persistence.dao.JDBCQueueStatusLogDAO;
import impl.eecluster.persistence.dao.JDBCUserDAO;

/**
 * JDBC-backed PersistenceFactory. Every create method builds a new DAO on each call, so nothing is
 * cached or shared between callers. EcoCalculator obtains its host and status-log DAOs
 * through Factories.persistence, which may be an instance of this class.
 */
public class JDBCPersistenceFactory implements PersistenceFactory {

    /**
     * Each DAO is built with a no-argument constructor, so the factory passes it no connection or
     * configuration.
     */
    @Override
    public QueueDAO createQueueDAO() {
        return new JDBCQueueDAO();
    }
    
    @Override
    public ParallelEnvironmentDAO createParallelEnvironmentDAO() {
        return new JDBCParallelEnvironmentDAO();
    }
    
    @Override
    public NodeClassDAO createNodeClassDAO() {
        return new JDBCNodeClass();
    }
    @Override
    public HostDAO createHostDAO() {
        // When Factories.persistence is this factory, EcoCalculator's host lookup goes through
        // here, and the returned host's node class supplies the power and cost ratings.
        return new JDBCHostDAO();
    }
    
    @Override
    public IPMICardDAO createIPMICardDAO() {
        return new JDBCIPMICardDAO();
    }

    @Override
    public JobDAO createJobDAO() {
        return new JDBCJobDAO();
    }

    @Override
    public UserDAO createUserDAO() {
        return new JDBCUserDAO();
    }

    @Override
    public CurrentJobDAO createCurrentJobDAO() {
        return new JDBCCurrentJobDAO();
    }

    @Override
    public ActionLogDAO createActionLogDAO() {
        return new JDBCActionLogDAO();
    }

    @Override
    public QueueStatusLogDAO createQueueStatusLogDAO() {
        return new JDBCQueueStatusLogDAO();
    }

    @Override
    public HostStatusLogDAO createHostStatusLogDAO() {
        // This supplies the status-log DAO whose findByHostInterval result drives EcoCalculator's
        // per-state time accumulation and reconfiguration count.
        return new JDBCHostStatusLogDAO();
    }

    @Override
    public RulesConfigurationDAO createFuzzyRulesConfigurationDAO() {
        // The declared return type is the general RulesConfigurationDAO while the concrete object
        // is the fuzzy-rules variant, so callers see only the general interface.
        return new JDBCFuzzyRulesConfigurationDAO();
    }
}
