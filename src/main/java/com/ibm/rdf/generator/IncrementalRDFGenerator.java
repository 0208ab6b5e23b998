/*
 * Builds an in-memory Jena model from every object of every graph, writes it to a new temporary
 * file, and returns a success status holding that file's path. A write failure is thrown as a
 * checked exception with code "IOException", so a failed status is never returned from here.
 */
package com.ibm.rdf.generator;

import com.ibm.objgraph.ObjectGraphsDocument.ObjectGraphs;
import com.ibm.objgraph.ObjectGraphsDocument.ObjectGraphs.ObjectGraph;
import com.ibm.rdf.dto.GenerateRDFStatus;
import com.ibm.rdf.dto.RDFGeneratorException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Resource;

/** Writes each object as a typed resource, each property as a literal or a link to another object. */
public class IncrementalRDFGenerator {
	private static final String NS = "http://objgraph.ibm.com/";

	public GenerateRDFStatus generateRDF(ObjectGraphs graphs) throws RDFGeneratorException {
		Model model = ModelFactory.createDefaultModel();
		for (ObjectGraph graph : graphs.getObjectGraphArray()) {
			for (ObjectGraph.Object obj : graph.getObjectArray()) {
				// Passing a type resource makes Jena add an rdf:type statement, so object tank1 of
				// class Pump becomes .../object/tank1 typed as .../class/Pump.
				Resource subject = model.createResource(NS + "object/" + obj.getId(), model.createResource(NS + "class/" + obj.getClass1()));
				for (ObjectGraph.Object.Property prop : obj.getPropertyArray()) {
					// A non-null ref wins over the value and always yields an object URI, whether
					// or not an object with that id appears in the graphs.
					subject.addProperty(model.createProperty(NS, prop.getName()), prop.getRef() != null ? model.createResource(NS + "object/" + prop.getRef()) : model.createLiteral(prop.getValue()));
				}
			}
		}
		try {
			// Each call creates a new, uniquely named file in the system temp directory; nothing
			// here deletes it.
			File file = File.createTempFile("objectgraph", ".rdf");
			try (OutputStream out = new FileOutputStream(file)) {
				// With no language given, Jena writes RDF/XML.
				model.write(out);
			}
			GenerateRDFStatus status = new GenerateRDFStatus();
			status.setSuccess(true);
			status.setRdfFileName(file.getPath());
			return status;
		} catch (IOException e) {
			throw new RDFGeneratorException("IOException", e.getMessage(), e.getLocalizedMessage());
		}
	}
}
