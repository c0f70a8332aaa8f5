/*
 * Contract that turns a scannable set into a map from string keys to lists of integer line
 * differences.
 */
package com.brilarix.deltaanalysis.api;

import com.brilarix.deltaanalysis.api.vo.CQScannableSet;

import java.util.List;
import java.util.Map;

public interface IDeltaCompare {
	
	public Map<String,List<Integer>> getLineDifferences(CQScannableSet cQScannableSet);

}
