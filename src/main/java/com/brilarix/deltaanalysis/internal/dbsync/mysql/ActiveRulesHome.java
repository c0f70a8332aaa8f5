/*
 * Returns all ActiveRules rows by running an unrestricted Hibernate criteria on a session opened
 * per call from the factory SessionFactoryHelper supplies.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Data access for ActiveRules on the MySQL session factory.
 */
public class ActiveRulesHome {

	private static final Log LOG = LogFactory
			.getLog(ActiveRulesHome.class);

	  /**
	   * Taken once per instance, so each call on the object opens sessions on the same factory.
	   */
	  private final SessionFactory sessionFactory = SessionFactoryHelper.getMysqlsessionfactory();

	public List findAll() {
		Session session = this.sessionFactory.openSession();
		List results = session.createCriteria(ActiveRules.class).list();
		session.flush();
		session.close();
		return results;
	}

}
