/*
 * Holds a mutable description of one kind of server node: its identity, compute rating,
 * reliability inputs, and manufacturing and operating cost figures. It also offers three
 * reliability calculations. getHighLoadAFR scales the base server AFR by an Arrhenius factor built
 * from average and peak CPU temperature. getDeltaMTTFThermalCycle scales the base MTTF by a power
 * of the CPU's rise over ambient. getNewAFRStartStopHDD turns simulation counts into a start-stop
 * frequency and feeds it to a quadratic. Every calculation reads the fields at call time and
 * caches nothing, so fields must be set before calling and any setter change shows up on the next
 * call.
 */
package com.evterio.model;

public class NodeClass {
	private String name; //Identifier of the class
	private String description;
	private float powerConsumption; //Typical power consumption (i.e for matrix multiplication)
	private double FLOPS; //FLOPS double precision
	private String pic;
	
//CLASS CONSTANTS:
        public static final double AMBIENT_TEMPERATURE = 22; //Ambient temperature within the data center
        /**
         * Exponent applied in getDeltaMTTFThermalCycle to the inverse of the CPU's rise above
         * AMBIENT_TEMPERATURE.
         */
        public static final double q = 2.35; //Thermal cycling exponent for servers
        /**
         * Added to the Celsius temperature fields to get absolute temperatures for the Arrhenius
         * formula.
         */
        public static final double Kelvin = 273.15;
        /**
         * Evaluated once at class initialisation; it is the divisor of the Arrhenius exponent, so
         * it must stay in eV/K to match delta_E.
         */
        public static final double K_Boltzmann = 8.617 * Math.pow(10,-5); //BOLTZMANN CONSTANT IN UNITS OF ev/K
        public static final double delta_E = 0.7; //Activation energy in eV
        
    //RELIABILITY VARIABLES:
        private double useful_life_percentage; //Percentage of used life. Value expressed in the interval [0,1]
        private double serverBaseAFR; //AFR of the motherboard. This is not AFR(T)
        private double avg_CPU_temp; //Average CPU temperature in Celsius degrees 
        private double peak_CPU_temp; //Peak CPU temperature in Celsius degrees
        private double hddBaseAFR; //Base AFR of the HDD
        private double hddBaseStartStopFreq; //hdd start-stop frequency per day
        private int number_hdd; //Number of active hard drives of the node

        //MANUFACTURING COST VARIABLES:
        private double serverManufacturingCostEnergy;
        /**
         * These cost fields, and the operating ones below, are only stored and read back through
         * accessors and toString; none of the calculations in this class reads them.
         */
        private double serverManufacturingCostCO2;
        private double serverManufacturingCostEuros;
        private double hddManufacturingCostEnergy;
        private double hddManufacturingCostCO2;
        private double hddManufacturingCostEuros;
        
        //OPERATING COST VARIABLES:
        private double serverOperatingHighPowerConsumption;
        private double serverOperatingLowPowerConsumption;
        private double serverOperatingWattCostEuros;
        private double serverOperatingWattCostCO2;

    /**
     * Leaves every field at zero or null. Called as is, getHighLoadAFR then returns 0 and
     * getDeltaMTTFThermalCycle returns NaN, because a zero average temperature sits below ambient.
     */
    public NodeClass(){}
    
    /**
     * Positional assignment of all 22 fields. Most parameters are doubles, so two swapped
     * arguments still compile and go unnoticed; keep callers in this exact order.
     */
    public NodeClass(String name, String description, float powerConsumption, double FLOPS, String pic, double useful_life_percentage, double serverBaseAFR, double avg_CPU_temp, double peak_CPU_temp, double hddBaseAFR, double hddBaseStartStopFreq, int number_hdd, double serverManufacturingCostEnergy, double serverManufacturingCostCO2, double serverManufacturingCostEuros, double hddManufacturingCostEnergy, double hddManufacturingCostCO2, double hddManufacturingCostEuros, double serverOperatingHighPowerConsumption, double serverOperatingLowPowerConsumption, double serverOperatingWattCostEuros, double serverOperatingWattCostCO2) {
        this.name = name;
        this.description = description;
        this.powerConsumption = powerConsumption;
        this.FLOPS = FLOPS;
        this.pic = pic;
        this.useful_life_percentage = useful_life_percentage;
        this.serverBaseAFR = serverBaseAFR;
        this.avg_CPU_temp = avg_CPU_temp;
        this.peak_CPU_temp = peak_CPU_temp;
        this.hddBaseAFR = hddBaseAFR;
        this.hddBaseStartStopFreq = hddBaseStartStopFreq;
        this.number_hdd = number_hdd;
        this.serverManufacturingCostEnergy = serverManufacturingCostEnergy;
        this.serverManufacturingCostCO2 = serverManufacturingCostCO2;
        this.serverManufacturingCostEuros = serverManufacturingCostEuros;
        this.hddManufacturingCostEnergy = hddManufacturingCostEnergy;
        this.hddManufacturingCostCO2 = hddManufacturingCostCO2;
        this.hddManufacturingCostEuros = hddManufacturingCostEuros;
        this.serverOperatingHighPowerConsumption = serverOperatingHighPowerConsumption;
        this.serverOperatingLowPowerConsumption = serverOperatingLowPowerConsumption;
        this.serverOperatingWattCostEuros = serverOperatingWattCostEuros;
        this.serverOperatingWattCostCO2 = serverOperatingWattCostCO2;
    }

   /**
    * Example: avg 50 °C and peak 70 °C give T0 = 323.15 K and Ts = 343.15 K. The difference of
    * inverses is about 1.804e-4, times 0.7 and divided by 8.617e-5 gives about 1.465, so AF ≈
    * 4.33. Equal temperatures give exactly 1.
    */
   private double getAccelerationFactor(){
       //Only the Thermal Factor is taken into account, with a fixed activation energy
       //Acceleration Factor for the Arrhenius model AF = exp( E_a/k * (1/T0 - 1/Tstress))
       // The average comes first so that a peak above the average yields a positive exponent.
       return Math.exp(delta_E*(1/(avg_CPU_temp + Kelvin) - 1/(peak_CPU_temp + Kelvin))/K_Boltzmann);
   }

   /**
    * The MTTF round trip cancels out, so the result equals serverBaseAFR * AF. Example: a base of
    * 0.05 with AF 4.33 gives a base MTTF of 175200 h, 40462 h under load, and an AFR of about
    * 0.217. A zero base AFR becomes an infinite MTTF and the method returns 0.
    */
   public double getHighLoadAFR(){
       double AF = getAccelerationFactor();
       
       double baseMTTF = 8760/serverBaseAFR; //1 year = 8760 hours
       double highLoadMTTF = baseMTTF/AF;
       
       return 8760/highLoadMTTF;
   }
   
   /**
    * Result is baseMTTF / (avg − 22)^2.35. Example: AFR 0.05 and avg 50 °C give 175200 h ×
    * (1/28)^2.35 ≈ 175200 × 3.97e-4 ≈ 69.6 h. An avg of exactly 22 °C yields Infinity, and below
    * 22 °C Math.pow on a negative base with a fractional exponent yields NaN.
    */
   public double getDeltaMTTFThermalCycle(){
       double baseMTTF = 8760/serverBaseAFR; //Get MTTF without the temperature factor
       
       double temperatureFactor = 1/(avg_CPU_temp - AMBIENT_TEMPERATURE);
       double reductionFactor = Math.pow(temperatureFactor, q);
       
       return reductionFactor*baseMTTF;
   }
   
   /**
    * Algebraically the new frequency is hddBaseStartStopFreq + reconfigurations / simulationDays,
    * evaluated in double arithmetic. With simulationDays = 0 it becomes Infinity, or NaN when
    * reconfigurations is also 0. hddBaseAFR and number_hdd do not enter this result.
    */
   public double getNewAFRStartStopHDD(int simulationDays, int reconfigurations){
       //simulationDays = number of days have elapsed during the simulation
       //reconfigurations = number of times the node has been in an operational state
       double newStartStopFreq = (hddBaseStartStopFreq*simulationDays + reconfigurations)/simulationDays;
       
       // Example: base 8 per day, 10 days and 20 reconfigurations give a frequency of (80 + 20) /
       // 10 = 10. The quadratic is 1.51e-3 − 1.09e-3 + 1.39e-4 = 5.59e-4, and the division below
       // returns 5.59e-6.
       double hddNewAFR = (1.51e-5*Math.pow(newStartStopFreq, 2)) - (1.09e-4*newStartStopFreq) + 1.39e-4;
       //In failures per cent 
       
       return hddNewAFR/100.0;
   }
    
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public float getPowerConsumption() {
            return powerConsumption;
        }

        public void setPowerConsumption(float powerConsumption) {
            this.powerConsumption = powerConsumption;
        }

        public double getFLOPS() {
            return FLOPS;
        }

        public void setFLOPS(double FLOPS) {
            this.FLOPS = FLOPS;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    public double getUseful_life_percentage() {
        return useful_life_percentage;
    }

    public void setUseful_life_percentage(double useful_life_percentage) {
        this.useful_life_percentage = useful_life_percentage;
    }

    public double getServerBaseAFR() {
        return serverBaseAFR;
    }

    /**
     * No range check. This value divides 8760 in both MTTF-based calculations, so it drives
     * getHighLoadAFR and getDeltaMTTFThermalCycle directly.
     */
    public void setServerBaseAFR(double serverBaseAFR) {
        this.serverBaseAFR = serverBaseAFR;
    }

    public double getAvg_CPU_temp() {
        return avg_CPU_temp;
    }

    /**
     * Read by all three of the acceleration factor, getHighLoadAFR and getDeltaMTTFThermalCycle.
     * Values at or below AMBIENT_TEMPERATURE make the thermal-cycle result infinite or NaN.
     */
    public void setAvg_CPU_temp(double avg_CPU_temp) {
        this.avg_CPU_temp = avg_CPU_temp;
    }

    public double getPeak_CPU_temp() {
        return peak_CPU_temp;
    }

    /**
     * Only the acceleration factor uses this. A peak below the average gives AF below 1, which
     * lowers the high-load AFR.
     */
    public void setPeak_CPU_temp(double peak_CPU_temp) {
        this.peak_CPU_temp = peak_CPU_temp;
    }

    public double getHddBaseAFR() {
        return hddBaseAFR;
    }

    public void setHddBaseAFR(double hddBaseAFR) {
        this.hddBaseAFR = hddBaseAFR;
    }

    public double getHddBaseStartStopFreq() {
        return hddBaseStartStopFreq;
    }

    /**
     * Sets the per-day baseline to which getNewAFRStartStopHDD adds the reconfigurations spread
     * over the simulated days.
     */
    public void setHddBaseStartStopFreq(double hddBaseStartStopFreq) {
        this.hddBaseStartStopFreq = hddBaseStartStopFreq;
    }

    public int getNumber_hdd() {
        return number_hdd;
    }

    /**
     * Stored only; the HDD AFR calculation does not multiply by this count.
     */
    public void setNumber_hdd(int number_hdd) {
        this.number_hdd = number_hdd;
    }

    public double getServerManufacturingCostEnergy() {
        return serverManufacturingCostEnergy;
    }

    public void setServerManufacturingCostEnergy(double serverManufacturingCostEnergy) {
        this.serverManufacturingCostEnergy = serverManufacturingCostEnergy;
    }

    public double getServerManufacturingCostCO2() {
        return serverManufacturingCostCO2;
    }

    public void setServerManufacturingCostCO2(double serverManufacturingCostCO2) {
        this.serverManufacturingCostCO2 = serverManufacturingCostCO2;
    }

    public double getServerManufacturingCostEuros() {
        return serverManufacturingCostEuros;
    }

    public void setServerManufacturingCostEuros(double serverManufacturingCostEuros) {
        this.serverManufacturingCostEuros = serverManufacturingCostEuros;
    }

    public double getHddManufacturingCostEnergy() {
        return hddManufacturingCostEnergy;
    }

    public void setHddManufacturingCostEnergy(double hddManufacturingCostEnergy) {
        this.hddManufacturingCostEnergy = hddManufacturingCostEnergy;
    }

    public double getHddManufacturingCostCO2() {
        return hddManufacturingCostCO2;
    }

    public void setHddManufacturingCostCO2(double hddManufacturingCostCO2) {
        this.hddManufacturingCostCO2 = hddManufacturingCostCO2;
    }

    public double getHddManufacturingCostEuros() {
        return hddManufacturingCostEuros;
    }

    public void setHddManufacturingCostEuros(double hddManufacturingCostEuros) {
        this.hddManufacturingCostEuros = hddManufacturingCostEuros;
    }

    public double getServerOperatingHighPowerConsumption() {
        return serverOperatingHighPowerConsumption;
    }

    public void setServerOperatingHighPowerConsumption(double serverOperatingHighPowerConsumption) {
        this.serverOperatingHighPowerConsumption = serverOperatingHighPowerConsumption;
    }

    public double getServerOperatingLowPowerConsumption() {
        return serverOperatingLowPowerConsumption;
    }

    public void setServerOperatingLowPowerConsumption(double serverOperatingLowPowerConsumption) {
        this.serverOperatingLowPowerConsumption = serverOperatingLowPowerConsumption;
    }

    public double getServerOperatingWattCostEuros() {
        return serverOperatingWattCostEuros;
    }

    public void setServerOperatingWattCostEuros(double serverOperatingWattCostEuros) {
        this.serverOperatingWattCostEuros = serverOperatingWattCostEuros;
    }

    public double getServerOperatingWattCostCO2() {
        return serverOperatingWattCostCO2;
    }

    public void setServerOperatingWattCostCO2(double serverOperatingWattCostCO2) {
        this.serverOperatingWattCostCO2 = serverOperatingWattCostCO2;
    }

   

    @Override
    public String toString() {
        // Lists every instance field in declaration order but none of the static constants. Null
        // strings print as "null" through concatenation.
        return "NodeClass{" + "name=" + name + ", description=" + description + ", powerConsumption=" + powerConsumption + ", FLOPS=" + FLOPS + ", pic=" + pic + ", useful_life_percentage=" + useful_life_percentage + ", serverBaseAFR=" + serverBaseAFR + ", avg_CPU_temp=" + avg_CPU_temp + ", peak_CPU_temp=" + peak_CPU_temp + ", hddBaseAFR=" + hddBaseAFR + ", hddBaseStartStopFreq=" + hddBaseStartStopFreq + ", number_hdd=" + number_hdd + ", serverManufacturingCostEnergy=" + serverManufacturingCostEnergy + ", serverManufacturingCostCO2=" + serverManufacturingCostCO2 + ", serverManufacturingCostEuros=" + serverManufacturingCostEuros + ", hddManufacturingCostEnergy=" + hddManufacturingCostEnergy + ", hddManufacturingCostCO2=" + hddManufacturingCostCO2 + ", hddManufacturingCostEuros=" + hddManufacturingCostEuros + ", serverOperatingHighPowerConsumption=" + serverOperatingHighPowerConsumption + ", serverOperatingLowPowerConsumption=" + serverOperatingLowPowerConsumption + ", serverOperatingWattCostEuros=" + serverOperatingWattCostEuros + ", serverOperatingWattCostCO2=" + serverOperatingWattCostCO2 + '}';
    }
    
}
