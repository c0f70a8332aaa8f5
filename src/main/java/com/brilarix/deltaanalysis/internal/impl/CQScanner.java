package com.brilarix.deltaanalysis.internal.impl;

import com.brilarix.deltaanalysis.api.ICQScanner;
import com.brilarix.deltaanalysis.api.vo.CQConnection;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;

/**
 * Forwards each ICQScanner call to a CQScannerImpl, which setImpl can replace.
 */
public class CQScanner implements ICQScanner {

	private CQScannerImpl impl;

	/**
	 * @param scanner
	 *            the implementation the calls are delegated to
	 */
	public CQScanner(CQScannerImpl scanner) {
		// A null delegate is accepted here and fails with NullPointerException on the first scan
		// call.
		this.impl = scanner;
	}

	/**
	 * @return a new instance for CQScanner
	 */
	public static ICQScanner newInstance() {
		// Each call creates its own CQScannerImpl.
		return new CQScanner(new CQScannerImpl());
	}

	/**
	 * The method that delegates to the impl for scanning the source set
	 * corresponding to the scannableSet. The implementation uses the specified
	 * connection object to connect to CQ instance and scan source set
	 */
	@Override
	public CQResult scan(CQConnection connection, CQScannableSet scannableSet) {
		return impl.scan(connection, scannableSet);
	}

	@Override
	public CQResult dbsyncAndScan(CQConnection connection,
			CQScannableSet scannableSet) {
		return impl.dbsyncAndScan(connection, scannableSet);
	}

	public CQScannerImpl getImpl() {
		return impl;
	}

	public void setImpl(CQScannerImpl impl) {
		this.impl = impl;
	}

}
