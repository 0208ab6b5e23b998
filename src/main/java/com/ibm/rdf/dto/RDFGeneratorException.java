/*
 * Checked exception that carries a short error code and a separate localized text, which
 * getLocalizedMessage returns in place of Throwable's default.
 */
package com.ibm.rdf.dto;

public class RDFGeneratorException extends Exception {
	private String errorCode;
	private String localizedMessage;

	public RDFGeneratorException(String errorCode, String message, String localizedMessage) {
		super(message);
		this.errorCode = errorCode;
		this.localizedMessage = localizedMessage;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getLocalizedMessage() {
		return localizedMessage;
	}
}
