/*
 * Reads and writes Rules rows in H2, either by id or by matching a sample Rules object. Each
 * method opens a fresh Hibernate session, then flushes and closes it before returning. Results are
 * therefore detached, and calls share no state apart from the factory taken at construction.
 * persist alone uses a transaction; persist, findById and findByExample log runtime failures and
 * rethrow them unchanged.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Example;

/**
 * Data access for Rules on the shared H2 session factory.
 */
public class RulesHome {

	private static final Log LOG = LogFactory
			.getLog(RulesHome.class);

	  private final SessionFactory sessionFactory = SessionFactoryHelper.getH2sessionfactory();

	  /**
	   * Runs native SQL directly on a fresh session and removes every row of RULES.
	   */
	  public void truncate() {
		    Session session = sessionFactory.openSession();
		    session.createSQLQuery("truncate table RULES").executeUpdate();
		    session.flush();
		    session.close();
	  }

	  public void persist(Rules transientInstance) {
	    LOG.debug("persisting Rules instance");
	    try {
	      Session session = this.sessionFactory.openSession();
	      session.beginTransaction();
	      session.persist(transientInstance);
	      LOG.debug("persist successful");
	      session.getTransaction().commit();
	      session.flush();
	      session.close();
	    }
	    catch (RuntimeException re) {
	      LOG.error("persist failed", re);
	      throw re;
	    }
	  }

	  public Rules findById(Integer id) {
	    LOG.debug("getting Rules instance with id: " + id);
	    try {
	      Session session = this.sessionFactory.openSession();
	      // The lookup uses the entity name as a string; a missing id yields null, which the
	      // caller must handle.
	      Rules instance = (Rules)session.get("com.brilarix.deltaanalysis.internal.dbsync.h2.Rules", id);
	      if (instance == null) {
	        LOG.debug("get successful, no instance found");
	      } else {
	        LOG.debug("get successful, instance found");
	      }
	      session.flush();
	      session.close();
	      return instance;
	    }
	    catch (RuntimeException re) {
	      LOG.error("get failed", re);
	      throw re;
	    }
	  }

	  /**
	   * Example ignores the identifier and null properties, so an empty instance matches every
	   * row.
	   */
	  public List findByExample(Rules instance) {
	    LOG.debug("finding Rules instance by example");
	    List results;
	    try {
	      Session session = this.sessionFactory.openSession();
	      // Associations are ignored too, and set values must match exactly: a sample whose only
	      // non-null property is set to "a" returns just the rows holding "a" there. A primitive
	      // property is never null, so its default of 0 or false still becomes a condition.
	      results = session.createCriteria("com.brilarix.deltaanalysis.internal.dbsync.h2.Rules")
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
