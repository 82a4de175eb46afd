/*
 * Computes time-in-state, energy and replacement-cost figures for one host over a period, from its
 * status-change log. calculateHostResults loads the host and its node class, then walks the log
 * pairwise so that each entry's status owns the time until the next entry. It adds the tail from
 * the last entry to end, turns the per-state seconds into direct energy using the node class's
 * power ratings, and turns them into replacement cost from failure rates adjusted by load share
 * and reconfiguration count. All figures go into a Results object, and the class keeps no state
 * between calls.
 */
package com.evterio.service;

import com.evterio.infrastructure.Factories;
import com.evterio.model.Host;
import com.evterio.model.HostStatusLog;
import com.evterio.model.NodeClass;
import com.evterio.model.ecoefficiency.Results;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

public class EcoCalculator {
    
    /**
     * The log must hold at least one entry, because log.get(0) is read unconditionally and an
     * empty list throws IndexOutOfBoundsException. Time before the first log entry is not counted
     * even if begin is earlier, because the elapsed and total spans start at that entry's
     * timestamp.
     */
    public Results calculateHostResults(String host_name, Timestamp begin, Timestamp end) throws PersistenceException {
        // The state counters are long, so each += of a double span keeps only whole seconds; a 2.7
        // s segment adds 2.
        long cumulative_time_idle = 0;
        long cumulative_time_exec = 0;
        long cumulative_time_off = 0;
        long cumulative_time_starting = 0;
        long cumulative_time_shuttingDown = 0;
        int cumulative_reconfigurations = 0;
        double manufacturingIndirectEnergyCost_Wh = 0;
        double manufacturingIndirectEnergyCost_euros = 0;
        double manufacturingIndirectEnergyCost_co2 = 0;
        double cumulativeDirectEnergyCost_Wh = 0;
        double cumulativeDirectEnergyCost_euros = 0;
        double cumulativeDirectEnergyCost_co2 = 0;
        double cumulativeReplacementCost_euros = 0;
        double cumulativeIndirectEnergyCost_Wh = 0;
        double cumulativeIndirectEnergyCost_co2 = 0;
        
        Host host = Factories.persistence.createHostDAO().find(host_name);
        NodeClass server=host.getNodeClass();
        
        //get the list of status changes
        List<HostStatusLog> log = Factories.persistence.createHostStatusLogDAO().findByHostInterval(host_name, begin, end);

        //calculate the accumulated time for each state. It will use the accumulated time depending on the current status,
        //and counting the number of reconfigurations
        HostStatusLog last_event = log.get(0);
        HostStatusLog next_event = null; 
        // Each pass charges the span from last_event to next_event to last_event's status. For
        // example, entries off at 0 s, starting at 60 s and idle at 90 s add 60 s to off and 30 s
        // to starting, and leave idle for the tail step.
        for (int i = 1 ; i < log.size(); i ++) {
            next_event = log.get(i);
            
            //the event info must be referred to the previous status
            switch (last_event.getStatus()) {
                // Status codes map to states as 0 off, 1 starting, 2 idle, 3 executing and 4
                // shutting down; any other code is reported and its span is dropped.
                case 0:
                    cumulative_time_off += getSecondsBetweenTimestamps(last_event.getTimestamp(),next_event.getTimestamp());
                    break;
                case 1:
                    cumulative_time_starting += getSecondsBetweenTimestamps(last_event.getTimestamp(),next_event.getTimestamp());
                    break;
                case 2:
                    cumulative_time_idle += getSecondsBetweenTimestamps(last_event.getTimestamp(),next_event.getTimestamp());
                    break;
                case 3:
                    cumulative_time_exec += getSecondsBetweenTimestamps(last_event.getTimestamp(),next_event.getTimestamp());
                    break;
                case 4:
                    cumulative_time_shuttingDown += getSecondsBetweenTimestamps(last_event.getTimestamp(),next_event.getTimestamp());
                    break;
                default:
                    System.err.println("[ERROR] Status not defined");
                    break;
            }
            
            //check if this status changes are reconfigurations
            switch (next_event.getStatus()) {
                    // A reconfiguration is a transition into starting (1) or shutting down (4);
                    // the first entry is never counted, even if it already has one of these
                    // statuses.
                    case 1:
                        cumulative_reconfigurations++;
                        break;
                    case 4:
                        cumulative_reconfigurations++;   
                        break;
            }
            // Advancing here leaves the final entry in last_event for the tail computation below.
            last_event = next_event;
        }
        
        // Adding the contribution of the right end of the interval up to the end of the control period
        if (last_event.getTimestamp().before(end)) {
            // This runs only when the last entry is strictly before end; an entry at or after end
            // adds no tail time.
            switch (last_event.getStatus()) {
                case 0:
                    cumulative_time_off += getSecondsBetweenTimestamps(last_event.getTimestamp(),end);
                    break;
                case 1:
                    cumulative_time_starting += getSecondsBetweenTimestamps(last_event.getTimestamp(),end);
                    break;
                case 2:
                    cumulative_time_idle += getSecondsBetweenTimestamps(last_event.getTimestamp(),end);
                    break;
                case 3:
                    cumulative_time_exec += getSecondsBetweenTimestamps(last_event.getTimestamp(),end);
                    break;
                case 4:
                    cumulative_time_shuttingDown += getSecondsBetweenTimestamps(last_event.getTimestamp(),end);
                    break;
                default:
                    System.err.println("[ERROR] Status not defined");
                    break;
            }
        }
        
        // Obtain the overhead energy used for creating hardware (it has to be amortized over the whole useful life).
        manufacturingIndirectEnergyCost_Wh = server.getServerManufacturingCostEnergy();
        // These three values go into Results unchanged; only the penalty coefficients below scale
        // manufacturing costs.
        manufacturingIndirectEnergyCost_euros = server.getServerManufacturingCostEuros();
        manufacturingIndirectEnergyCost_co2 = server.getServerManufacturingCostCO2();
        
        // Obtain whole operating costs (Wh)  
        // (s * W)/(s/h) = Wh
        double highLoadSeconds = cumulative_time_exec + cumulative_time_starting + cumulative_time_shuttingDown;
        // Starting and shutting down count as high load along with execution, while off time draws
        // no operating power and adds nothing to direct energy.
        double lowLoadSeconds = cumulative_time_idle;
        // This is measured from the first log entry, not from begin.
        double totalSeconds = (end.getTime() - log.get(0).getTimestamp().getTime()) / 1000.0;
                
        // For example, 1800 s of high load at 200 W plus 3600 s idle at 100 W gives (360000 +
        // 360000) / 3600 = 200 Wh, and the euros and CO2 figures then scale that Wh by
        // per-watt-hour rates.
        cumulativeDirectEnergyCost_Wh    = ((highLoadSeconds * server.getServerOperatingHighPowerConsumption()) +
                                                       (lowLoadSeconds * server.getServerOperatingLowPowerConsumption())) / 3600.0;
        cumulativeDirectEnergyCost_euros = cumulativeDirectEnergyCost_Wh * server.getServerOperatingWattCostEuros();
        cumulativeDirectEnergyCost_co2   = cumulativeDirectEnergyCost_Wh * server.getServerOperatingWattCostCO2();
        
        // Compute whole operation time in days
        double elapsedSeconds = getSecondsBetweenTimestamps(log.get(0).getTimestamp(), end);
        final double yearSeconds = (365 * 86400);
        // Days are truncated, so 1.9 elapsed days becomes 1.
        int elapsedDays = (int) (elapsedSeconds / 86400.0);
        
        
        // Compute the replacement costs from the annualised failure rates (AFR) of the server and its HDDs, which grow
        // with the share of time under high load and with the number of reconfigurations (power on/off cycles)
        
        // share of the interval spent under high load
        double highLoadRatio = highLoadSeconds / totalSeconds;
        
        // The server AFR is blended linearly by load share, so a base AFR of 0.02, a high-load AFR
        // of 0.06 and a ratio of 0.25 give 0.02*0.75 + 0.06*0.25 = 0.03.
        double avgServerAFR = (server.getServerBaseAFR() * (1.0 - highLoadRatio) + (server.getHighLoadAFR() * highLoadRatio));
        // (h*Y) / (Y/h) = h 
        double deltaMTTFServer = server.getDeltaMTTFThermalCycle() * cumulative_reconfigurations;
        // The AFR becomes an MTTF in hours (8760 / AFR), shortened by a fixed loss per
        // reconfiguration, then is converted back. For example, AFR 0.03 gives 292000 h, minus 50
        // h × 40 reconfigurations leaves 290000 h, so the new AFR is 8760 / 290000 ≈ 0.0302.
        double serverMTTF = ((365.0*24.0) / avgServerAFR) - deltaMTTFServer;
        avgServerAFR = ((365.0*24.0) / serverMTTF);
        // The HDD rate is delegated to the node class, which is given whole elapsed days and the
        // reconfiguration count.
        double avgHddAFR = server.getNewAFRStartStopHDD(elapsedDays, cumulative_reconfigurations);
        
        // (%) * Y/Y = ratio
        double serverPenaltyCoef = (1.0 - server.getUseful_life_percentage()) * avgServerAFR * (elapsedSeconds / yearSeconds);
        
        // (%) * Y/Y * Units = ratio
        double hddPenaltyCoef = (1.0 - server.getUseful_life_percentage()) * avgHddAFR * (elapsedSeconds / yearSeconds) * server.getNumber_hdd();
        // Each coefficient is (1 - useful-life percentage) × AFR × elapsed years, times the disk
        // count for HDDs. With 0.2, AFR 0.05 and half a year, the server coefficient is 0.8 × 0.05
        // × 0.5 = 0.02, so a 1000-euro server adds 20 euros, and the same coefficients scale
        // manufacturing energy and CO2.
        cumulativeReplacementCost_euros += server.getServerManufacturingCostEuros()    * serverPenaltyCoef;
        cumulativeReplacementCost_euros += server.getHddManufacturingCostEuros()       * hddPenaltyCoef;
        cumulativeIndirectEnergyCost_Wh += server.getServerManufacturingCostEnergy() * serverPenaltyCoef;
        cumulativeIndirectEnergyCost_Wh += server.getHddManufacturingCostEnergy()    * hddPenaltyCoef;
        cumulativeIndirectEnergyCost_co2 += server.getServerManufacturingCostCO2()   * serverPenaltyCoef;
        cumulativeIndirectEnergyCost_co2 += server.getHddManufacturingCostCO2()      * hddPenaltyCoef;
        
        // These checks run only when the JVM has assertions enabled (-ea); otherwise nothing here
        // is checked.
        assert(cumulative_time_idle>=0);
        assert(cumulative_time_exec>=0);
        assert(cumulative_time_off>=0);
        assert(cumulative_time_starting>=0);
        assert(cumulative_time_shuttingDown>=0);
        assert(cumulative_reconfigurations>=0);
        assert(manufacturingIndirectEnergyCost_Wh>=0);
        assert(manufacturingIndirectEnergyCost_euros>=0);
        assert(manufacturingIndirectEnergyCost_co2>=0);
        assert(cumulativeDirectEnergyCost_Wh>=0);
        assert(cumulativeDirectEnergyCost_euros>=0);
        assert(cumulativeDirectEnergyCost_co2>=0);
        assert(cumulativeReplacementCost_euros>=0);
        assert(cumulativeIndirectEnergyCost_Wh>=0);
        assert(cumulativeIndirectEnergyCost_co2>=0);
     
        // The arguments are positional and many share the type double, so reordering them still
        // compiles but swaps figures.
        return new Results(cumulative_time_idle, cumulative_time_exec, cumulative_time_off, cumulative_time_starting, cumulative_time_shuttingDown, cumulative_reconfigurations, 
                    manufacturingIndirectEnergyCost_Wh, manufacturingIndirectEnergyCost_euros, manufacturingIndirectEnergyCost_co2,
                    cumulativeDirectEnergyCost_Wh, cumulativeDirectEnergyCost_euros, cumulativeDirectEnergyCost_co2,
                    cumulativeReplacementCost_euros, cumulativeIndirectEnergyCost_Wh,
                    cumulativeIndirectEnergyCost_co2);                
    }
    
    /**
     * Returns a signed span in seconds with millisecond precision, negative when end precedes
     * begin.
     */
    private double getSecondsBetweenTimestamps (Timestamp begin, Timestamp end){
        return (end.getTime() - begin.getTime())/1000.0;
    }
}
