package com.brilarix.deltaanalysis.internal.impl.exception;

/**
 * Unchecked, so it can be thrown from methods declaring only IOException, such as fillContent and
 * unpackArchive, without changing their signatures.
 */
public class CQAnalysisException extends RuntimeException {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1890761112950010514L;

	/**
	 * Instantiates a new cQ analysis exception.
	 */
	public CQAnalysisException() {
	}

	/**
	 * Instantiates a new cQ analysis exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public CQAnalysisException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new cQ analysis exception.
	 *
	 * @param message the message
	 */
	public CQAnalysisException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new cQ analysis exception.
	 *
	 * @param cause the cause
	 */
	public CQAnalysisException(Throwable cause) {
		super(cause);
	}

}
