package com.evterio.presentation;

import com.evterio.infrastructure.Factories;
import com.evterio.model.User;
import com.evterio.persistence.exception.PersistenceException;

import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import org.primefaces.extensions.component.gchart.model.GChartModel;
import org.primefaces.extensions.component.gchart.model.GChartModelBuilder;
import org.primefaces.extensions.component.gchart.model.GChartType;

/**
 * Load the user report and generate charts according to the user resource
 * consumptions statistics.
 *
 */
@ManagedBean(name = "usersBean")
@SessionScoped
public class UsersBean {

    private List<User> users;
    private List<User> filteredUsers;

    private GChartModel wallclockModelG;
    private GChartModel memoryModelG;
    private GChartModel inputOutputModelG;

    /**
     * A RuntimeException from the DAO or from chart building maps to "error". A
     * PersistenceException propagates to the caller.
     */
    public String loadUsers() throws PersistenceException {
        try {
            users = Factories.persistence.createUserDAO().findAll();
            this.loadChartsModels();
        } catch (RuntimeException e) {
            return "error";
        }
        return null;
    }

    /**
     * Builds three 12-bucket histograms counting users by wallclock, memory and io. Each uses
     * equal-width buckets from 0 up to that metric's maximum.
     */
    private void loadChartsModels() {
        GChartModelBuilder wallclockModelBuilder = new GChartModelBuilder();
        wallclockModelBuilder.setChartType(GChartType.LINE);
        wallclockModelBuilder.addColumns("Seconds", "User Count");
        wallclockModelBuilder.addOption("backgroundColor.fill", "transparent");
        wallclockModelBuilder.addOption("backgroundColor", "transparent");

        GChartModelBuilder memoryModelBuilder = new GChartModelBuilder();
        memoryModelBuilder.setChartType(GChartType.LINE);
        memoryModelBuilder.addColumns("GBytes", "User Count");
        memoryModelBuilder.addOption("backgroundColor.fill", "transparent");
        memoryModelBuilder.addOption("backgroundColor", "transparent");

        GChartModelBuilder inputoutputModelBuilder = new GChartModelBuilder();
        inputoutputModelBuilder.setChartType(GChartType.LINE);
        inputoutputModelBuilder.addColumns("Ops", "User Count");
        inputoutputModelBuilder.addOption("backgroundColor.fill", "transparent");
        inputoutputModelBuilder.addOption("backgroundColor", "transparent");

        double maxInputOutput = 0;
        double maxMemory = 0;
        double maxWallclock = 0;

        // The maxima start at 0, so negative values never raise them.
        for (User user : users) {
            if (user.getWallclock() > maxWallclock) {
                maxWallclock = user.getWallclock();
            }
            if (user.getMemory() > maxMemory) {
                maxMemory = user.getMemory();
            }
            if (user.getIo() > maxInputOutput) {
                maxInputOutput = user.getIo();
            }
        }

        // For example, a max wallclock of 6000 gives a width of 500, and bucket 3 is (1000, 1500].
        // With no users or all values 0, the width is 0 and every count stays 0.
        double rangeWallclock = maxWallclock / 12;
        double rangeMemory = maxMemory / 12;
        double rangeInputOutput = maxInputOutput / 12;

        for (int i = 1; i <= 12; i++) {
            int countInputOutput = 0;
            int countMemory = 0;
            int countWallclock = 0;

            for (User user : users) {
                // The lower bound is exclusive, so a user whose value is exactly 0 lands in no
                // bucket.
                if (user.getWallclock() > (i - 1) * rangeWallclock && user.getWallclock() <= i * rangeWallclock) {
                    countWallclock++;
                }
                if (user.getMemory() > (i - 1) * rangeMemory && user.getMemory() <= i * rangeMemory) {
                    countMemory++;
                }
                if (user.getIo() > (i - 1) * rangeInputOutput && user.getIo() <= i * rangeInputOutput) {
                    countInputOutput++;
                }
            }

            // Labels show half-open ranges. With width 500, bucket 3 reads "(1k-1.5k]", and any
            // bound below 100 reads "0k".
            String swallclock = "(" + coolFormat((i - 1) * rangeWallclock, 0) + "-" + coolFormat(i * rangeWallclock, 0) + "]";
            String smemory = "(" + coolFormat((i - 1) * rangeMemory, 0) + "-" + coolFormat(i * rangeMemory, 0) + "]";
            String sinputoutput = "(" + coolFormat((i - 1) * rangeInputOutput, 0) + "-" + coolFormat(i * rangeInputOutput, 0) + "]";
            wallclockModelBuilder.addRow(swallclock, new Object[]{countWallclock});
            memoryModelBuilder.addRow(smemory, new Object[]{countMemory});
            inputoutputModelBuilder.addRow(sinputoutput, new Object[]{countInputOutput});
        }

        wallclockModelG = wallclockModelBuilder.build();
        memoryModelG = memoryModelBuilder.build();
        inputOutputModelG = inputoutputModelBuilder.build();

    }

    /**
     * One suffix per factor of 1000, picked by the recursion depth.
     */
    private static char[] suffixes = new char[]{'k', 'm', 'b', 't'};

    /**
     * Expresses n in thousands, truncated to one decimal and never rounded. Callers pass iteration
     * 0. For example, 1500 gives d = 1.5 and "1.5k", 12345 gives d = 12.3 and prints "12k", and
     * 2500000 gives d = 2500, which recurses to "2.5m". Each level divides by 1000, so a value
     * needing a fifth suffix (from about 10^15) indexes past suffixes and throws.
     */
    private static String coolFormat(double n, int iteration) {
        double d = ((long) n / 100) / 10.0;
        boolean isRound = (d * 10) % 10 == 0;//true if the decimal part is equal to 0 (then it's trimmed anyway)
        // The int and String branches both end up concatenated with the suffix, and (int) d * 10 /
        // 10 is just (int) d.
        return (d < 1000? //this determines the class, i.e. 'k', 'm' etc
                ((d > 99.9 || isRound || (!isRound && d > 9.99)? //this decides whether to trim the decimals
                (int) d * 10 / 10 : d + "" // (int) d * 10 / 10 drops the decimal
                )
                + "" + suffixes[iteration]) 
                : coolFormat(d, iteration + 1));
    }

    /**
     * @return the users
     */
    public List<User> getUsers() {
        return users;
    }

    /**
     * @return the filteredUsers
     */
    public List<User> getFilteredUsers() {
        return filteredUsers;
    }

    /**
     * @param filteredUsers the filteredUsers to set
     */
    public void setFilteredUsers(List<User> filteredUsers) {
        this.filteredUsers = filteredUsers;
    }

    /**
     * @return the wallclockModelG
     */
    public GChartModel getWallclockModelG() {
        return wallclockModelG;
    }

    /**
     * @return the memoryModelG
     */
    public GChartModel getMemoryModelG() {
        return memoryModelG;
    }

    /**
     * @return the inputOutputModelG
     */
    public GChartModel getInputOutputModelG() {
        return inputOutputModelG;
    }

}
