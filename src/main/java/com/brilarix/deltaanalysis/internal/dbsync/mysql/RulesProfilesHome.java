/*
 * Finds RulesProfiles rows that match a sample: each call opens its own Hibernate session, filters
 * through Example, logs how many rows came back, then closes the session; runtime errors are
 * logged before being rethrown unchanged.
 */
package com.brilarix.deltaanalysis.internal.dbsync.mysql;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;

/**
 * Data access for RulesProfiles on the MySQL session factory.
 */
public class RulesProfilesHome {

	private static final Log LOG = LogFactory
			.getLog(RulesProfilesHome.class);

	  private final SessionFactory sessionFactory = SessionFactoryHelper.getMysqlsessionfactory();

	  /**
	   * Example ignores the identifier and null properties, so an empty instance matches every
	   * row.
	   */
	  public List findByExample(RulesProfiles instance) {
	    LOG.debug("finding RulesProfiles instance by example");
	    List results;
	    try {
	      Session session = this.sessionFactory.openSession();
	      // Because the entity is given by name rather than by class, renaming or moving
	      // RulesProfiles means updating this string too.
	      results = session.createCriteria("com.brilarix.deltaanalysis.internal.dbsync.mysql.RulesProfiles")
	        .add(Example.create(instance))
	        .list();
	      LOG.debug("find by example successful, result size: " + results.size());
	      session.flush();
	      session.close();
	    }
	    catch (RuntimeException re) {
	      LOG.error("find by example failed", re);
	      throw re;
	    }
	    return results;
	  }

}
