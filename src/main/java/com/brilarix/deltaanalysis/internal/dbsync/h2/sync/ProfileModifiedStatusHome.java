/*
 * Inserts and lists ProfileModifiedStatus rows through the H2 sync factory, each call on its own
 * session that is flushed and closed before returning. persist commits its own transaction and
 * logs and rethrows a runtime failure; findAll has no such handling.
 */
package com.brilarix.deltaanalysis.internal.dbsync.h2.sync;

import com.brilarix.deltaanalysis.internal.dbsync.SessionFactoryHelper;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Data access for ProfileModifiedStatus on the H2 sync session factory.
 */
public class ProfileModifiedStatusHome {

	private static final Log LOG = LogFactory
			.getLog(ProfileModifiedStatusHome.class);

	  private final SessionFactory sessionFactory = SessionFactoryHelper.getH2syncsessionfactory();

	  /**
	   * The argument must be a new object; Hibernate's persist rejects a detached one.
	   */
	  public void persist(ProfileModifiedStatus transientInstance) {
	    LOG.debug("persisting ProfileModifiedStatus instance");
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

	public List findAll() {
		Session session = this.sessionFactory.openSession();
		// No restriction, so every row is read; an empty table gives an empty list.
		List results = session.createCriteria(ProfileModifiedStatus.class).list();
		session.flush();
		session.close();
		return results;
	}

}
