package com.evterio.persistence.dao;

import com.evterio.model.User;

/**
 * Users are keyed by username.
 */
public interface UserDAO extends GenericDAO<User,String> {
}
