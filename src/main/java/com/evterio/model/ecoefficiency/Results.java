/*
 * Immutable result object: the constructor sets all fifteen fields and the class offers only
 * getters, so a Results never changes once built. The suffix of each double field names its unit:
 * Wh, euros or CO2.
 */
package com.evterio.model.ecoefficiency;

/**
 * Eco-efficiency figures of one host over one period, as EcoCalculator computes them: seconds in
 * each status, reconfigurations, and energy (Wh), money (euros) and CO2 costs.
 */
public class Results {
	/**
	 * Five long durations, one per host status. The class does not check that they add up to the
	 * length of the period.
	 */
	private long cumulative_time_idle;
	private long cumulative_time_exec;
	private long cumulative_time_off;
	private long cumulative_time_starting;
	private long cumulative_time_shuttingDown;
	/**
	 * Reconfiguration count stored as given.
	 */
	private int cumulative_reconfigurations;
	/**
	 * The manufacturing and cumulative direct costs each come as a Wh, euros and CO2 triple.
	 * Replacement cost has euros only, and cumulative indirect cost has Wh and CO2 only.
	 */
	private double manufacturingIndirectEnergyCost_Wh;
	private double manufacturingIndirectEnergyCost_euros;
	private double manufacturingIndirectEnergyCost_co2;
	private double cumulativeDirectEnergyCost_Wh;
	private double cumulativeDirectEnergyCost_euros;
	private double cumulativeDirectEnergyCost_co2;
	private double cumulativeReplacementCost_euros;
	private double cumulativeIndirectEnergyCost_Wh;
	private double cumulativeIndirectEnergyCost_co2;

	/**
	 * Arguments follow field order: the five times (idle, exec, off, starting, shutting down),
	 * then the reconfiguration count, then the nine doubles from manufacturing Wh through
	 * cumulative indirect CO2. Neighbouring parameters share a type, so two swapped arguments
	 * still compile and silently land in the wrong fields.
	 */
	public Results(long cumulative_time_idle, long cumulative_time_exec, long cumulative_time_off, long cumulative_time_starting, long cumulative_time_shuttingDown, int cumulative_reconfigurations, double manufacturingIndirectEnergyCost_Wh, double manufacturingIndirectEnergyCost_euros, double manufacturingIndirectEnergyCost_co2, double cumulativeDirectEnergyCost_Wh, double cumulativeDirectEnergyCost_euros, double cumulativeDirectEnergyCost_co2, double cumulativeReplacementCost_euros, double cumulativeIndirectEnergyCost_Wh, double cumulativeIndirectEnergyCost_co2) {
		this.cumulative_time_idle = cumulative_time_idle;
		this.cumulative_time_exec = cumulative_time_exec;
		this.cumulative_time_off = cumulative_time_off;
		this.cumulative_time_starting = cumulative_time_starting;
		this.cumulative_time_shuttingDown = cumulative_time_shuttingDown;
		this.cumulative_reconfigurations = cumulative_reconfigurations;
		this.manufacturingIndirectEnergyCost_Wh = manufacturingIndirectEnergyCost_Wh;
		this.manufacturingIndirectEnergyCost_euros = manufacturingIndirectEnergyCost_euros;
		this.manufacturingIndirectEnergyCost_co2 = manufacturingIndirectEnergyCost_co2;
		this.cumulativeDirectEnergyCost_Wh = cumulativeDirectEnergyCost_Wh;
		this.cumulativeDirectEnergyCost_euros = cumulativeDirectEnergyCost_euros;
		this.cumulativeDirectEnergyCost_co2 = cumulativeDirectEnergyCost_co2;
		this.cumulativeReplacementCost_euros = cumulativeReplacementCost_euros;
		this.cumulativeIndirectEnergyCost_Wh = cumulativeIndirectEnergyCost_Wh;
		this.cumulativeIndirectEnergyCost_co2 = cumulativeIndirectEnergyCost_co2;
	}

	/**
	 * Getters return the stored primitives. With no setters, a changed figure needs a new Results
	 * built through the constructor.
	 */
	public long getCumulative_time_idle() {
		return cumulative_time_idle;
	}

	public long getCumulative_time_exec() {
		return cumulative_time_exec;
	}

	public long getCumulative_time_off() {
		return cumulative_time_off;
	}

	public long getCumulative_time_starting() {
		return cumulative_time_starting;
	}

	public long getCumulative_time_shuttingDown() {
		return cumulative_time_shuttingDown;
	}

	public int getCumulative_reconfigurations() {
		return cumulative_reconfigurations;
	}

	public double getManufacturingIndirectEnergyCost_Wh() {
		return manufacturingIndirectEnergyCost_Wh;
	}

	public double getManufacturingIndirectEnergyCost_euros() {
		return manufacturingIndirectEnergyCost_euros;
	}

	public double getManufacturingIndirectEnergyCost_co2() {
		return manufacturingIndirectEnergyCost_co2;
	}

	public double getCumulativeDirectEnergyCost_Wh() {
		return cumulativeDirectEnergyCost_Wh;
	}

	public double getCumulativeDirectEnergyCost_euros() {
		return cumulativeDirectEnergyCost_euros;
	}

	public double getCumulativeDirectEnergyCost_co2() {
		return cumulativeDirectEnergyCost_co2;
	}

	public double getCumulativeReplacementCost_euros() {
		return cumulativeReplacementCost_euros;
	}

	public double getCumulativeIndirectEnergyCost_Wh() {
		return cumulativeIndirectEnergyCost_Wh;
	}

	public double getCumulativeIndirectEnergyCost_co2() {
		return cumulativeIndirectEnergyCost_co2;
	}
}
