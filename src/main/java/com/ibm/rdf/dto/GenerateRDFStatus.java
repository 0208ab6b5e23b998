/*
 * Holds the outcome of one RDF generation: a success flag, the path of the written file, and
 * optionally an exception and alert strings. Each field keeps its default (false or null) until
 * its setter is called.
 */
package com.ibm.rdf.dto;

import java.util.ArrayList;

public class GenerateRDFStatus {
	private boolean success;
	private String rdfFileName;
	private RDFGeneratorException exception;
	private ArrayList<String> alerts;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getRdfFileName() {
		return rdfFileName;
	}

	public void setRdfFileName(String rdfFileName) {
		this.rdfFileName = rdfFileName;
	}

	public RDFGeneratorException getException() {
		return exception;
	}

	public void setException(RDFGeneratorException exception) {
		this.exception = exception;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this status.
	 */
	public ArrayList<String> getAlerts() {
		return alerts;
	}

	public void setAlerts(ArrayList<String> alerts) {
		this.alerts = alerts;
	}
}
