/*
 * Integration tests that boot the embedded container, send JMS messages to ObjectGraphQueue and
 * check the map logged for each handled message. A log handler added before startup copies the
 * first parameter of every SMEVENTLOG record into a queue. Each check sends one message and takes
 * one entry, so the tests rely on one logged map per message.
 */
package ejbs;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.*;
import java.util.logging.*;

import javax.jms.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class ObjectGraphLoaderServiceBeanTest {
	/**
	 * SMEventLogger.logInfo logs through this logger name and passes its map as the record's only
	 * parameter.
	 */
	private static final Logger events = Logger.getLogger("SMEVENTLOG");
	/**
	 * Shared by all tests, so an extra event left by one test would be read by the next.
	 */
	private static final BlockingQueue<Map<?, ?>> logged = new LinkedBlockingQueue<>();
	private static Session session;
	private static MessageProducer producer;
	private static String example;

	@BeforeClass
	public static void start() throws Exception {
		events.addHandler(new StreamHandler() {
			public void publish(LogRecord record) {
				logged.add((Map<?, ?>) record.getParameters()[0]);
			}
		});
		Start.container();
		session = Start.session();
		producer = session.createProducer(session.createQueue("ObjectGraphQueue"));
		// Resolved against the working directory, so the tests must run from the project root.
		example = Files.readString(Paths.get("example/objectgraph.xml"));
	}

	private static Map<?, ?> event(Message msg) throws Exception {
		producer.send(msg);
		// Waits up to 30 seconds; a timeout returns null and fails the assertion.
		Map<?, ?> event = logged.poll(30, TimeUnit.SECONDS);
		assertNotNull(event);
		return event;
	}

	@Test
	public void textMessageWritesRDF() throws Exception {
		TextMessage msg = session.createTextMessage(example);
		msg.setJMSCorrelationID("graph-1");
		Map<?, ?> event = event(msg);
		assertEquals("true", event.get("success"));
		assertEquals("graph-1", event.get("contextId"));
		String rdf = Files.readString(Paths.get((String) event.get("generatedRDF")));
		assertTrue(rdf.contains("class/Pump\""));
		assertTrue(rdf.contains("P-100"));
		assertTrue(rdf.contains("feeds rdf:resource=\"http://objgraph.ibm.com/object/tank1"));
	}

	@Test
	public void mapMessageWritesRDF() throws Exception {
		MapMessage msg = session.createMapMessage();
		// The document travels as a string property named "result", not as a map entry.
		msg.setStringProperty("result", example);
		Map<?, ?> event = event(msg);
		assertEquals("true", event.get("success"));
		assertNotNull(event.get("generatedRDF"));
		// An empty map message has no "result" property and must produce a failed event.
		event = event(session.createMapMessage());
		assertEquals("false", event.get("success"));
	}

	@Test
	public void otherMessageTypeIsRejected() throws Exception {
		Map<?, ?> event = event(session.createBytesMessage());
		assertEquals("false", event.get("success"));
		// A bytes message is rejected with this alert and carries neither a correlation id nor an
		// exception.
		assertEquals("Only Object graphs serialized as Text JMS Messages are expected", event.get("Alerts"));
		assertNull(event.get("contextId"));
		assertNull(event.get("Exception"));
	}

	@Test
	public void badDocumentsGiveNoRDF() throws Exception {
		// Renaming the class attribute keeps the XML well formed but breaks schema validation,
		// while the truncated "<ObjectGraphs" fails parsing with XmlException.
		Map<?, ?> event = event(session.createTextMessage(example.replace(" class=", " kind=")));
		assertEquals("RDFGeneratorException", event.get("ErrorCode"));
		assertEquals("ObjectGraph schema validation failed", event.get("Message"));
		assertNull(event.get("generatedRDF"));
		event = event(session.createTextMessage("<ObjectGraphs"));
		assertEquals("XmlException", event.get("ErrorCode"));
		assertNull(event.get("generatedRDF"));
	}
}
