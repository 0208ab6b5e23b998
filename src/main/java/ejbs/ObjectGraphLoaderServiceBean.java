/*
 * Receives JMS messages carrying object-graph XML, turns each payload into RDF through
 * IncrementalRDFGenerator, and reports the outcome as one event map through SMEventLogger. The XML
 * comes from the body of a text message or from the "result" string property of a map message, and
 * the correlation id becomes the event's context id. The payload is parsed and schema-validated
 * with XMLBeans before generation. Checked failures are wrapped as RDFGeneratorException and
 * stored on the status instead of being rethrown, so the event is still logged.
 */
package ejbs;

import com.ibm.frameworks.industrial.solmgr.SMEventLogger;
import com.ibm.objgraph.ObjectGraphsDocument;
import com.ibm.rdf.dto.GenerateRDFStatus;
import com.ibm.rdf.dto.RDFGeneratorException;
import com.ibm.rdf.generator.IncrementalRDFGenerator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

import javax.ejb.MessageDrivenBean;
import javax.ejb.MessageDrivenContext;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.apache.xmlbeans.XmlException;

public class ObjectGraphLoaderServiceBean implements MessageDrivenBean, MessageListener {
	private static final String COPYRIGHT = "(C) Copyright Example Corporation 2007, 2008.";
	private static Logger logger;
	/**
	 * Static and atomic, so bean instances handling messages concurrently each draw a distinct
	 * suffix for the event id.
	 */
	private static final AtomicLong eventCount = new AtomicLong();
	private MessageDrivenContext fMessageDrivenCtx;

	static {
		logger = Logger.getLogger("ejbs.ObjectGraphLoaderServiceBean");
	}

	public MessageDrivenContext getMessageDrivenContext() {
		return fMessageDrivenCtx;
	}

	public void setMessageDrivenContext(MessageDrivenContext ctx) {
		fMessageDrivenCtx = ctx;
	}

	public void ejbCreate() {
	}

	public void onMessage(Message msg) {
		String contextID = null;
		// Replaced by the generator's result only when generation runs; otherwise it keeps its
		// initial state plus any alert or exception set below.
		GenerateRDFStatus status = new GenerateRDFStatus();
		boolean msgRecieved = true;
		String message = null;
		try {
			try {
				if(msg instanceof TextMessage){
				TextMessage text =  (TextMessage) msg;
				System.out.println(" \nMessage :  "+text.getText());
				System.out.println("Correlation ID : "+text.getJMSCorrelationID());
				contextID= text.getJMSCorrelationID();
				message = text.getText();
				}
				else if(msg instanceof MapMessage){
					System.out.println("mapMessage");
					MapMessage map = (MapMessage)msg;
					System.out.println("Correlation ID : "+map.getJMSCorrelationID());
					contextID= map.getJMSCorrelationID();
					// For map messages the payload is read from a string property, not from a map
					// entry.
					message = map.getStringProperty("result");
				}
				else{
					ArrayList<String> alerts = new ArrayList<String>();
					alerts.add("Only Object graphs serialized as Text JMS Messages are expected");
					status.setAlerts(alerts);
					// Clearing this flag skips parsing, and the event reports the alert instead.
					msgRecieved = false;
				}
				System.out.println("parsing message");
				// A null payload, such as a text message with no body or a map message without the
				// property, skips generation with no alert or exception set.
				if(msgRecieved && message != null){
					ByteArrayInputStream bis = new ByteArrayInputStream(message.getBytes("UTF-8"));
					ObjectGraphsDocument objdoc = ObjectGraphsDocument.Factory.parse(bis);
					// A schema failure is thrown here and caught by the outer catch along with the
					// wrapped exceptions.
					if (!objdoc.validate()) {
						System.out.println("invalid xml");
						throw new RDFGeneratorException("RDFGeneratorException", "ObjectGraph schema validation failed", "ObjectGraph schema validation failed. Probable causes"+
						 " : case sensitive, unwanted characters, improper formatting, etc");
					}
					IncrementalRDFGenerator incRDFGenerator = new IncrementalRDFGenerator();
					status = incRDFGenerator.generateRDF(objdoc.getObjectGraphs());
					
				}
			} catch (JMSException e) {
				logger.warning(e.getMessage());
				throw new RDFGeneratorException("JMSException", e.getMessage(), e.getLocalizedMessage());
			} catch (UnsupportedEncodingException e) {
				logger.warning(e.getMessage());
				throw new RDFGeneratorException("UnsupportedEncodingException", e.getMessage(), e.getLocalizedMessage());
			} catch (XmlException e) {
				logger.warning(e.getMessage());
				throw new RDFGeneratorException("XmlException", e.getMessage(), e.getLocalizedMessage());
			} catch (IOException e) {
				logger.warning(e.getMessage());
				throw new RDFGeneratorException("IOException", e.getMessage(), e.getLocalizedMessage());
			} 			
	
		} catch (RDFGeneratorException e) {
			// The exception is not rethrown, so the event below is still built and logged.
			status.setException(e);
			logger.warning(e.getErrorCode()+"\n"+e.getMessage()+"\n"+e.getLocalizedMessage());
		}
		
		HashMap<String, Object> variables = new HashMap<String, Object>();
		// For example, currTime 1000 and a counter value of 5 give the id "SampleEvent1000-5".
		long currTime= System.currentTimeMillis();
		// The count keeps ids apart when two messages are handled in the same millisecond.
		variables.put("eventid", "SampleEvent"+currTime+"-"+eventCount.incrementAndGet());
		variables.put("eventsource", "ObjectGraphLoaderService");
		variables.put("actorid", "rdfGenerator");
		variables.put("actortype", "IncrementalRDFGenerator");
		variables.put("contextId", contextID);
		// The clock is read again here, so this may differ slightly from the time in the event id.
		variables.put("eventtimestamp", new Timestamp(System.currentTimeMillis()));
		variables.put("eventExtn", "TestComponentEvent");
		// Both entries carry the same "true" or "false" string.
		variables.put("eventstate", status.isSuccess()+"");
		variables.put("success", status.isSuccess()+"");
		if(status.isSuccess()){
			// Concatenation turns a null file name into the text "null" rather than leaving the
			// entry empty.
			variables.put("generatedRDF", status.getRdfFileName()+"");
			
		}
		else{
			if (status.getException()!=null ){
				RDFGeneratorException e =status.getException();						  
				variables.put("Exception", "An RDFGeneratorException has been thrown");
				variables.put("ErrorCode", e.getErrorCode()+"");
				variables.put("Message", e.getMessage()+"");
				variables.put("LocalizedMessage", e.getLocalizedMessage()+"");
			}
			if ( status.getAlerts()!=null ){
				ArrayList<String> alerts =status.getAlerts();
				for (int i=0;i<alerts.size();i++) {
					// Alerts are joined with newlines, so ["a","b"] becomes "a\nb", and the first
					// alert gets no prefix.
					variables.put("Alerts", (i>0 ? variables.get("Alerts")+"\n" : "")+alerts.get(i));				
				}
			}
		}
		
		SMEventLogger.logInfo("SMEVENTLOG", variables);

	}

	public void ejbRemove() {
	}

}
