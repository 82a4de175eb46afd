/*
 * Declares Job persistence on top of the String-keyed GenericDAO. It adds lookups by user, by
 * queue, and by queue within a year-week, a year-month, a month range or a timestamp interval,
 * plus two bulk deletes.
 */
package com.evterio.persistence.dao;

import com.evterio.model.Job;
import com.evterio.persistence.exception.PersistenceException;

import java.sql.Timestamp;
import java.util.List;

public interface JobDAO extends GenericDAO<Job,String> {
	public List<Job> findByUser(String user) throws RuntimeException, PersistenceException;
	public List<Job> findByQueue(String queuename) throws RuntimeException, PersistenceException;
	public List<Job> findByQueueYearWeek(String queuename,String year,String week) throws RuntimeException, PersistenceException;
	public List<Job> findByQueueYearMonth(String queuename,String year,String month) throws RuntimeException, PersistenceException;
	/**
	 * The month range is given as separate year and month strings, start pair first, then finish
	 * pair.
	 */
	public List<Job> findByQueueYearMonthInterval(String queuename,String year_start,String month_start,String year_finish,String month_finish) throws RuntimeException, PersistenceException;
	public List<Job> findByQueueInterval(String queuename,Timestamp start_date,Timestamp finish_date) throws RuntimeException, PersistenceException;
	public void deleteAll() throws RuntimeException, PersistenceException;
	public void deleteAllOverPeriod(Timestamp finish_date) throws RuntimeException, PersistenceException;
}
