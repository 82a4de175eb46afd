/*
 * Builds one slot-usage chart per queue for each of the last hour, day and week, and deletes log
 * rows older than a chosen date. load() reads every action log, lists the queue IDs, and for each
 * queue calls the hour, day and week builders in that order, so index i of all three chart lists
 * belongs to the same queue. Each builder queries status logs for an interval in minutes, fills
 * three time series, writes a PNG to a file and reads its bytes back. deleteLogs() acts on the
 * date, table and queue that the view sets through the setters. Because the bean is session
 * scoped, all of this state lasts across a user's requests.
 */
package com.evterio.presentation;

import com.evterio.infrastructure.Factories;
import com.evterio.model.ActionLog;
import com.evterio.model.QueueStatusLog;
import com.evterio.persistence.dao.ActionLogDAO;
import com.evterio.persistence.dao.QueueDAO;
import com.evterio.persistence.dao.QueueStatusLogDAO;
import com.evterio.persistence.exception.PersistenceException;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * Handle the log and generate charts from log statistics in past hour, day, and
 * week.
 *
 */
@ManagedBean(name = "statisticsBean")
@SessionScoped
public class StatisticsBean {

    // the inputs for delete time selector
    private Date deleteDate;
    /**
     * Selects the table deleteLogs works on: "statusLog" or "actionLog". Any other value matches
     * neither branch, so nothing is deleted and the method returns null.
     */
    private String logTableSelected;
    /**
     * Null or empty means the status-log delete covers every queue.
     */
    private String queueSelected;

    /**
     * Replaced with a fresh findAll() result on each load() call.
     */
    private List<ActionLog> actionLogs;
    /**
     * The three chart lists are null until load() runs, then hold one entry per queue in
     * findAllIDs() order.
     */
    private List<StreamedContent> lastHourCharts;
    private List<StreamedContent> lastDayCharts;
    private List<StreamedContent> lastWeekCharts;

    /**
     * Field initializers run before the constructor body, so both DAOs exist once per bean
     * instance and are reused by every load() call.
     */
    private QueueDAO queueDao = Factories.persistence.createQueueDAO();
    private QueueStatusLogDAO statusLogDao = Factories.persistence.createQueueStatusLogDAO();

    public StatisticsBean() {
        // Status log is the default so the delete form starts on that table.
        logTableSelected = "statusLog";
    }

    /**
     * Returns null so JSF stays on the current view. Exceptions are not caught here and reach the
     * caller. New lists are built on every call, so repeated loads replace the charts rather than
     * append to them.
     */
    public String load() throws IOException, RuntimeException, PersistenceException {
        ActionLogDAO dao = Factories.persistence.createActionLogDAO();
        this.actionLogs = dao.findAll();
        lastHourCharts = new ArrayList<>();
        lastDayCharts = new ArrayList<>();
        lastWeekCharts = new ArrayList<>();

        // With no queues, the loop does not run and all three chart lists stay empty.
        List<String> queues = queueDao.findAllIDs();

        for (String queuename : queues) {
            // Each queue costs three status-log queries and three PNG files per load.
            lastHourCharts.add(loadLastHourChart(queuename));
            lastDayCharts.add(loadLastDayChart(queuename));
            lastWeekCharts.add(loadLastWeekChart(queuename));
        }
        return null;
    }

    /**
     * The day and week builders repeat these steps and differ only in the interval and the
     * file-name suffix.
     */
    private StreamedContent loadLastHourChart(String queuename) throws PersistenceException, FileNotFoundException, IOException {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        // The intervals 60, 1440 and 10080 passed by the three chart methods are one hour, one day
        // (24 × 60) and one week (7 × 1440) in minutes.
        List<QueueStatusLog> statusLogs = statusLogDao.findByQueueInterval(queuename, 60L);

        TimeSeries runningSlotsTimeSeries = new TimeSeries("Running slots");
        TimeSeries usedSlotsTimeSeries = new TimeSeries("Used slots");
        TimeSeries requestedSlotsTimeSeries = new TimeSeries("Requested slots");

        // Second truncates each timestamp to whole seconds. JFreeChart's TimeSeries.add throws
        // SeriesException when a period is already present, so two rows in the same second stop
        // the load.
        for (QueueStatusLog statusLog : statusLogs) {
            runningSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRunning_slots());
            usedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getUsed_slots());
            requestedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRequested_slots());
        }

        dataset.addSeries(runningSlotsTimeSeries);
        dataset.addSeries(usedSlotsTimeSeries);
        dataset.addSeries(requestedSlotsTimeSeries);
        dataset.setDomainIsPointsInTime(true);

        // The arguments are the title (the queue name), the axis labels, the dataset, legend on,
        // tooltips on, and URLs off.
        JFreeChart jfreechart = ChartFactory.createTimeSeriesChart(queuename, "Time",
                "Slots", dataset, true, true, false);
        // The cast holds because a time-series chart from ChartFactory uses an XYPlot.
        XYPlot plot = (XYPlot) jfreechart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);

        // A relative path resolves against the JVM's working directory. Each load overwrites the
        // file that the previous load wrote for the same queue, and every session uses the same
        // name.
        File chartFile = new File(queuename + " last hour");
        // The image is rendered at 550 by 350 pixels.
        ChartUtilities.saveChartAsPNG(chartFile, jfreechart, 550, 350);

        // The returned content holds the PNG's bytes, so no file stays open.
        return new DefaultStreamedContent(new ByteArrayInputStream(Files.readAllBytes(chartFile.toPath())), "image/png");
    }

    /**
     * The same steps as the hour chart, over a 1440-minute window, written to the "last day" file.
     */
    private StreamedContent loadLastDayChart(String queuename) throws RuntimeException, PersistenceException, IOException {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        List<QueueStatusLog> statusLogs = statusLogDao.findByQueueInterval(queuename, 1440L);

        TimeSeries runningSlotsTimeSeries = new TimeSeries("Running slots");
        TimeSeries usedSlotsTimeSeries = new TimeSeries("Used slots");
        TimeSeries requestedSlotsTimeSeries = new TimeSeries("Requested slots");

        for (QueueStatusLog statusLog : statusLogs) {
            runningSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRunning_slots());
            usedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getUsed_slots());
            requestedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRequested_slots());
        }

        dataset.addSeries(runningSlotsTimeSeries);
        dataset.addSeries(usedSlotsTimeSeries);
        dataset.addSeries(requestedSlotsTimeSeries);
        dataset.setDomainIsPointsInTime(true);

        JFreeChart jfreechart = ChartFactory.createTimeSeriesChart(queuename, "Time",
                "Slots", dataset, true, true, false);
        XYPlot plot = (XYPlot) jfreechart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);

        File chartFile = new File(queuename + " last day");
        ChartUtilities.saveChartAsPNG(chartFile, jfreechart, 550, 350);

        return new DefaultStreamedContent(new ByteArrayInputStream(Files.readAllBytes(chartFile.toPath())), "image/png");
    }

    /**
     * The same steps as the hour chart, over a 10080-minute window, written to the "last week"
     * file.
     */
    private StreamedContent loadLastWeekChart(String queuename) throws RuntimeException, PersistenceException, IOException {
        TimeSeriesCollection dataset = new TimeSeriesCollection();
        List<QueueStatusLog> statusLogs = statusLogDao.findByQueueInterval(queuename, 10080L);

        TimeSeries runningSlotsTimeSeries = new TimeSeries("Running slots");
        TimeSeries usedSlotsTimeSeries = new TimeSeries("Used slots");
        TimeSeries requestedSlotsTimeSeries = new TimeSeries("Requested slots");

        for (QueueStatusLog statusLog : statusLogs) {
            runningSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRunning_slots());
            usedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getUsed_slots());
            requestedSlotsTimeSeries.add(new Second(statusLog.getTimestamp()), statusLog.getRequested_slots());
        }

        dataset.addSeries(runningSlotsTimeSeries);
        dataset.addSeries(usedSlotsTimeSeries);
        dataset.addSeries(requestedSlotsTimeSeries);
        dataset.setDomainIsPointsInTime(true);

        JFreeChart jfreechart = ChartFactory.createTimeSeriesChart(queuename, "Time",
                "Slots", dataset, true, true, false);
        XYPlot plot = (XYPlot) jfreechart.getPlot();
        plot.setBackgroundPaint(Color.white);
        plot.setDomainGridlinePaint(Color.black);
        plot.setRangeGridlinePaint(Color.black);

        File chartFile = new File(queuename + " last week");
        ChartUtilities.saveChartAsPNG(chartFile, jfreechart, 550, 350);

        return new DefaultStreamedContent(new ByteArrayInputStream(Files.readAllBytes(chartFile.toPath())), "image/png");
    }

    /**
     * @return the actionLogs
     */
    public List<ActionLog> getActionLogs() {
        return actionLogs;
    }

    /**
     * @param actionLogs the actionLogs to set
     */
    public void setActionLogs(List<ActionLog> actionLogs) {
        this.actionLogs = actionLogs;
    }

    /**
     * @return the lastHourCharts
     */
    public List<StreamedContent> getLastHourCharts() {
        return lastHourCharts;
    }

    /**
     * @return the lastDayCharts
     */
    public List<StreamedContent> getLastDayCharts() {
        return lastDayCharts;
    }

    /**
     * @return the lastWeekCharts
     */
    public List<StreamedContent> getLastWeekCharts() {
        return lastWeekCharts;
    }

    /**
     * Creates a new Date on every call, so it gives the time at which the view evaluates it.
     */
    public Date getCurrentDate() {
        return new Date();
    }

    /**
     * @param date the deleteDate to set
     */
    public void setDeleteDate(Date date) {
        this.deleteDate = date;
    }

    /**
     * @return the deleteDate
     */
    public Date getDeleteDate() {
        return deleteDate;
    }

    /**
     * @return the logTableSelected
     */
    public String getLogTableSelected() {
        return logTableSelected;
    }

    /**
     * @param logTable the logTableSelected to set
     */
    public void setLogTableSelected(String logTable) {
        this.logTableSelected = logTable;
    }

    /**
     * @return the queueSelected
     */
    public String getQueueSelected() {
        return queueSelected;
    }

    /**
     * @param queue the queueSelected to set
     */
    public void setQueueSelected(String queue) {
        this.queueSelected = queue;
    }

    /**
     * Returns "error" when a delete fails, otherwise null to stay on the view.
     */
    public String deleteLogs() {
        // This runs before the try block, so a null deleteDate throws a NullPointerException that
        // escapes the "error" outcome.
        Timestamp timestamp = new Timestamp(deleteDate.getTime());
        System.out.println("Log table selected: " + this.logTableSelected);

        // A RuntimeException or a PersistenceException maps to the "error" outcome.
        try {
            // A null logTableSelected throws a NullPointerException here, which is caught below
            // and returns "error".
            if (logTableSelected.equals("actionLog")) {
                Factories.persistence.createActionLogDAO().deleteAllOverPeriod(timestamp);
                System.out.println("Deleted on actiol log since " + timestamp);

            } else if (logTableSelected.equals("statusLog")) {
                // An empty queue field deletes the rows of every queue.
                if (queueSelected == null || queueSelected.isEmpty())
                    Factories.persistence.createQueueStatusLogDAO().deleteAllOverPeriod(timestamp);
                else
                    Factories.persistence.createQueueStatusLogDAO().deleteAllOverPeriod(queueSelected, timestamp);
                // With no queue selected, this prints "null" or an empty name even though every
                // queue's rows were deleted.
                System.out.println("Deleted on status log in " + queueSelected + " since " + timestamp);
            }
        } catch (RuntimeException ex) {
            // The message is null, so the record carries only the exception.
            Logger.getLogger(StatisticsBean.class.getName()).log(Level.SEVERE, null, ex);
            return "error";
        } catch (PersistenceException ex) {
            Logger.getLogger(StatisticsBean.class.getName()).log(Level.SEVERE, null, ex);
            return "error";
        }
        return null;
    }
}
