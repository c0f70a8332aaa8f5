/*
 * Contract for scanning a scannable set over a connection and returning a result; dbsyncAndScan
 * takes the same two inputs.
 */
package com.brilarix.deltaanalysis.api;

import com.brilarix.deltaanalysis.api.vo.CQConnection;
import com.brilarix.deltaanalysis.api.vo.CQResult;
import com.brilarix.deltaanalysis.api.vo.CQScannableSet;

public interface ICQScanner {
	
	public CQResult scan(CQConnection cqConnection, CQScannableSet cQScannableSet);
	public CQResult dbsyncAndScan(CQConnection cqConnection, CQScannableSet cQScannableSet);

}
