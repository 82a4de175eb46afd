package impl.eecluster.core.controller.real;

import com.evterio.core.RealController;
import com.evterio.core.RulesConfiguration;
import com.evterio.infrastructure.Factories;
import com.evterio.infrastructure.Helper;
import com.evterio.integration.command.exception.CommandExecutionException;
import com.evterio.model.ActionLog;
import com.evterio.model.Host;
import com.evterio.model.Queue;
import com.evterio.model.QueueResourceUsage;
import com.evterio.persistence.dao.ActionLogDAO;
import com.evterio.persistence.dao.RulesConfigurationDAO;
import com.evterio.persistence.exception.EntityExistsException;
import com.evterio.persistence.exception.PersistenceException;

import impl.eecluster.core.controller.utilityFunction.FuzzyRulesUtilityFunction;
import impl.eecluster.core.model.RealObserver;
import impl.eecluster.core.model.RealSystemModel;
import impl.eecluster.integration.powerManagement.EthernetPowerInterface;
import impl.eecluster.integration.powerManagement.IPMIPowerInterface;
import impl.eecluster.integration.powerManagement.PowerFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Rule-based controller. Each call checks every queue against its active rules configuration and
 * issues at most one power decision per queue.
 */
public class RuleRealController implements RealController {
	private RealObserver observer;
	private static String EXCLUDED_HOSTS_FILE = "/conf/excluded_hosts.properties";
	private IPMIPowerInterface ipmiPower;
	private EthernetPowerInterface etherPower;
	private ActionLogDAO actionLogDao;
	private RulesConfigurationDAO fuzzyRulesConfigurationDao;
	RulesConfiguration configuration;

	//constructor
	public  RuleRealController(){
		this.observer=new RealObserver();
		ipmiPower = PowerFactory.createIpmiPowerInterface();
		etherPower = PowerFactory.createEthernetPowerInterface();
		actionLogDao = Factories.persistence.createActionLogDAO();
		fuzzyRulesConfigurationDao = Factories.persistence.createFuzzyRulesConfigurationDAO();
	}

	@Override
	public void autoScaleCluster() {
		// Persistence and runtime failures are caught outside the queue loop, so they end the
		// whole cycle and later queues are skipped. Command failures are caught per queue.
		try {
			RealSystemModel model = observer.getSystemModel();

			for (Queue q:model.getQueues()){
				//Get active configuration for this queue
				RulesConfiguration configuration = fuzzyRulesConfigurationDao.findActiveConfigurationQueue(q.getName());
				if (configuration != null){
					
					Decision d=null;
					ClusterQueueStatus status = new ClusterQueueStatus(q,model);
					// The type match ignores case. "basic" and "HGFS" select the rule sets; any
					// other type logs an error and yields no decision.
					if (configuration.getType().compareToIgnoreCase("basic")==0){
						d=runBasicKBS(status,q,configuration);
					}
					else if (configuration.getType().compareToIgnoreCase("HGFS")==0){
						d=runFuzzyKBS(status,q,configuration);
					}
					else{
						System.err.println("Rules type \""+configuration.getType()+"\" not defined");
					}
					if (d!=null){
						try {
							issueControlCommands(d,model.getHosts_queue_map().get(q.getName()));
						} catch (EntityExistsException e) {
							e.printStackTrace();
						} catch (CommandExecutionException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (PersistenceException e) {
			e.printStackTrace();
		}

	}

	/** 
	 * Run BASIC RULES KBS for power management and returns a decision according to rule outputs
	 * @return decision with command 1 (power on) or 2 (power off), or null if nothing to do
	 */
	private Decision runBasicKBS(ClusterQueueStatus status, Queue q,
			RulesConfiguration configuration) {
		//calculate available slots
		int availableSlots = status.getTotalSlots()-(status.getRunningSlots()+status.getStartingSlots());
		//Compare available slots with active job needs
		if (status.getMaxRequestedSlots() > (status.getRunningSlots()+status.getStartingSlots()) && status.getMaxRequestedSlots() <= status.getTotalSlots()){
			//Power on nodes
			return new Decision(1,q.getName(),status.getMaxRequestedSlots()-(status.getRunningSlots()+status.getStartingSlots()),"Insufficient resources to run a job");
		}
		//No need to increase queue, check if any rule is applicable
		else{

			//check if queue max queued jobs is exceeded
			if (status.getQueuedJobs() >  configuration.getMax_queued_jobs() && availableSlots >= 1){
				// Reached only when the largest fitting job fits in running plus starting slots;
				// otherwise the gap is requested (12 requested, 4 running, 4 starting asks for 4).
				// The rules form one else-if chain, so once a condition holds, later rules are
				// skipped even if this inner check fails.
				if (status.getStartingSlots() == 0){
					return new Decision(1,q.getName(),1,"exceeded max queued jobs");
				}
			}
			//check if average waiting time is exceeded
			else if (status.getAvg_waiting_time() > configuration.getMax_avg_waiting_time() && availableSlots >= 1){
				//Check if there are nodes booting for this queue
				if (status.getStartingSlots() == 0){
					return new Decision(1,q.getName(),1,"exceeded max average waiting time");
				}				
			}
			//check if idle nodes timeout is exceeded
			else if (configuration.getMax_idle_time() > 0){
				//check idle machines times for this queue
				int value=0;
				// Reached only when max_idle_time is positive; zero or less disables idle
				// shutdown. Idle times are in seconds.
				for (int i=0;i<status.getIdleHostTime().size();i++){
					value += ((status.getIdleHostTime().get(i).longValue() > configuration.getMax_idle_time())?status.getIdleHostSlots().get(i):0);
				}
				if (value >0){
					// Counts the slots of the hosts past the limit and subtracts shutting-down slots:
					// 3 such 2-slot hosts with 1 slot shutting down request 5.
					if ((value-status.getShuttingDown()) > 0){
						return new Decision(2,q.getName(),(value-status.getShuttingDown()),"Idle timeout exceeded");
					}				}
			}
			//Nothing applicable
			return null;
		}

	}


	/** 
	 * Run FUZZY ENGINE FOR POWER MANAGEMENT for queue and returns a decision according to rule outputs
	 * @return decision with command 1 (power on) or 2 (power off), or null if nothing to do
	 */
	private Decision runFuzzyKBS(ClusterQueueStatus status, Queue q,RulesConfiguration configuration) {
		//calculate available slots
		int availableSlots = status.getTotalSlots()-(status.getRunningSlots()+status.getStartingSlots());
		//Compare available slots with active job needs
		if (status.getMaxRequestedSlots() > (status.getRunningSlots()+status.getStartingSlots()) && status.getMaxRequestedSlots() <= status.getTotalSlots()){
			//Power on nodes
			return new Decision(1,q.getName(),status.getMaxRequestedSlots()-(status.getRunningSlots()+status.getStartingSlots()),"Insufficient resources to run a job");
		}
		//No need to increase queue, check if any rule is applicable
		else{

			//check if queue max queued jobs is exceeded
			if (status.getQueuedJobs() >  configuration.getMax_queued_jobs() && availableSlots >= 1){
				if (status.getStartingSlots() == 0){
					return new Decision(1,q.getName(),1,"exceeded max queued jobs");
				}
			}
			//check if average waiting time is exceeded
			else if (status.getAvg_waiting_time() > configuration.getMax_avg_waiting_time() && availableSlots >= 1){
				//Check if there are nodes booting for this queue
				if (status.getStartingSlots() == 0){
					return new Decision(1,q.getName(),1,"exceeded max average waiting time");
				}				
			}
			//check queue min queued jobs
			else if (status.getQueuedJobs()<configuration.getMin_queued_jobs()&& status.getRunningSlots() >= 1){
				// The low-load rules power off one slot, and only while nothing is shutting down
				// and at least one slot runs.
				if (status.getShuttingDown()==0)
					return new Decision(2,q.getName(),1,"exceeded min queued jobs");
			}
			//check queue min avg queue waiting time
			else if (status.getAvg_waiting_time()<configuration.getMin_avg_waiting_time() && status.getRunningSlots() >=  1){
				if (status.getShuttingDown() == 0)
					return new Decision(2,q.getName(),1,"exceeded min average waiting time");
			}
			//check idle times for this queue
			else{
				double utilitySum = 0;
				// Each idle time adds the utility function's value, and the sum is floored: 0.6
				// plus 0.7 gives 1.
				FuzzyRulesUtilityFunction fuzzyModel = configuration.getUtilityFunction();
				for (Long idle_time:status.getIdleHostTime()){
					utilitySum += fuzzyModel.getValue(idle_time);
				}
				int value = (int) Math.floor(utilitySum);
				if (value >0){
					if ((value-status.getShuttingDown()) > 0){
						return new Decision(2,q.getName(),(value-status.getShuttingDown()),"Idle timeout exceeded");
					}
				}
			}
			//Nothing applicable
			return null;
		}
	}
	
	/**
	 * Command 1 powers on and 2 powers off. slots is the number of queue slots to add or remove,
	 * not a host count.
	 */
	private class Decision{
		private int command;
		private String queuename; //Queue name associated to control command
		private int slots;
		private String reason;

		public Decision(int command,String queuename,int slots,String reason){
			this.command=command;
			this.queuename = queuename;
			this.slots = slots;
			this.reason = reason;
		}
		
		@Override
		public String toString() {
			return "Decision [command=" + command + ", queuename=" + queuename + ", slots=" + slots + ", reason=" + reason + "]";
		}
	}
	
	private void issueControlCommands(Decision d,List<Host> hq) throws RuntimeException, EntityExistsException, PersistenceException, CommandExecutionException {
		// One timestamp is shared by every action-log entry of this decision.
		Timestamp decision_time = new Timestamp(Calendar.getInstance().getTimeInMillis());
		List<Host> affected=new ArrayList<Host>();

		// Selection stops once slotsToCover reaches zero or below, so the last host may overshoot:
		// needing 3 slots with 4-slot hosts picks one host. A host without a usage entry for the
		// queue is picked but covers nothing.
		int slotsToCover = d.slots;
		switch (d.command){
		//Power on
		case 1:
			//Get off nodes and create a list with the least possible nodes
			Collections.sort(hq,new Host.EfficiencyOrdering());
			// Sorting reorders the host list held in the model's map in place.
			for (int i=0;i<hq.size();i++){
				Host h = hq.get(i);
				//Include host if powered off (status 0) and allowed to be selected
				if ((h.getStatus() == 0) && notExcluded(h.getName())){
					affected.add(h);
					for (QueueResourceUsage queueResourceUsage:h.getQueues_resource_usages()){
						if (queueResourceUsage.getQueue_name().equals(d.queuename)){
							slotsToCover -= queueResourceUsage.getSlots();
							break;
						}
					}
					//Check if enough nodes selected
					if (slotsToCover <= 0) break; 
				}
			}
			//Power on selected devices
			for (Host h:affected){
				// A failing power command propagates out, so hosts later in the list are left
				// untouched.
				powerOn(h,d,decision_time);
			}
			break;
		//Power off
		case 2:
			Collections.sort(hq,new Host.UnefficiencyOrdering());
			for (int i=0;i<hq.size();i++){
				Host h = hq.get(i);
				//Include host if idle (status 2) and allowed to be selected
				if ((h.getStatus() == 2) && notExcluded(h.getName())){
					affected.add(h);
					for (QueueResourceUsage queueResourceUsage:h.getQueues_resource_usages()){
						if (queueResourceUsage.getQueue_name().equals(d.queuename)){
							slotsToCover -= queueResourceUsage.getSlots();
							break;
						}
					}
					//Check if enough nodes selected
					if (slotsToCover <= 0) break;
				}
			}
			//Shutdown selected devices
			for (Host h:affected){
				// A host found running a job is skipped here after already counting toward
				// slotsToCover, so fewer slots than requested may be powered off.
				shutdown(h,d,decision_time);
			}
			break;
		default:
			System.err.println("Error: unknown control command");
		}
	}

	//A host is excluded when it is listed in the excluded hosts file
	private boolean notExcluded (String hostname){
		try {
			// Eligibility rests only on whether the lookup throws. A normal return excludes the
			// host; any exception, whatever its cause, leaves it eligible.
			Helper.loadPropertyFromFile(EXCLUDED_HOSTS_FILE, hostname);
			return false;
		}
		catch (Exception e){
			return true;
		}
	}
	
	
	private void shutdown(Host h, Decision d, Timestamp decision_time) throws RuntimeException, EntityExistsException, PersistenceException, CommandExecutionException {
		// A fresh RMS interface rechecks for running jobs just before power-off. The log entry is
		// written only after the power call returns.
		if (!Factories.rms.createRMSInterface().isHostRunningJob(h.getName())){
			if (h.isPower_on_off_ipmi()){
				//Check IPMI available
				if (h.getIpmi_cards() != null && h.getIpmi_cards().size() > 0){
					ipmiPower.shutdown(h);
					actionLogDao.create(new ActionLog(decision_time,h.getName(),d.command,d.reason));
				}
				else {
					System.err.println("Unable to shutdown host "+h.getName()+": IPMI card not available");
				}
			}
			//Ethernet powering off
			else {
				etherPower.shutdown(h);
				actionLogDao.create(new ActionLog(decision_time,h.getName(),d.command,d.reason));
			}
		}
	}
	
	
	private void powerOn(Host h, Decision d, Timestamp decision_time) throws RuntimeException, EntityExistsException, PersistenceException, CommandExecutionException {
		//Check if power on/off is done via IPMI
		if (h.isPower_on_off_ipmi()){
			//Check IPMI available
			if (h.getIpmi_cards() != null && h.getIpmi_cards().size() > 0){
				ipmiPower.powerOn(h);
				actionLogDao.create(new ActionLog(decision_time,h.getName(),d.command,d.reason));
			}
			else {
				System.err.println("Unable to power on host "+h.getName()+": IPMI card not available");
			}
		}
		//Ether WOL powering on
		else {
			// Wake-on-LAN needs a non-empty MAC address, and IPMI hosts need at least one card.
			// Otherwise only an error is printed.
			if (h.getMAC_address() != null && !h.getMAC_address().equals("")){
				etherPower.powerOn(h);
				actionLogDao.create(new ActionLog(decision_time,h.getName(),d.command,d.reason));
			}
			else {
				System.err.println("Unable to power on host "+h.getName()+": MAC address missing");
			}
		}
	}
	
	
	/* Getters and Setters */
	
	/**
	 * @param observer the observer to set
	 */
	public void setObserver(RealObserver observer) {
		// Replaces the observer built in the constructor; later cycles read their model from it.
		this.observer = observer;
	}

	public RulesConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(RulesConfiguration configuration) {
		this.configuration = configuration;
	}

	
}
