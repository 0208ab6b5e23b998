package ejbs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.jms.*;

import org.apache.activemq.ActiveMQConnectionFactory;

/** Starts the bean and sends it each XML file named on the command line. */
public class Start {
	static EJBContainer container() {
		Properties props = new Properties();
		props.put("amq", "new://Resource?type=ActiveMQResourceAdapter");
		props.put("amq.BrokerXmlConfig", "broker:(vm://localhost)?useJmx=false&persistent=false");
		props.put("amq.ServerUrl", "vm://localhost");
		props.put("mdb", "new://Container?type=MESSAGE");
		props.put("mdb.ResourceAdapter", "amq");
		return EJBContainer.createEJBContainer(props);
	}

	static Session session() throws Exception {
		Connection connection = new ActiveMQConnectionFactory("vm://localhost").createConnection();
		connection.start();
		// Non-transacted with auto acknowledge, so each send is delivered without a commit.
		return connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	public static void main(String[] args) throws Exception {
		EJBContainer container = container();
		Session session = session();
		Queue queue = session.createQueue("ObjectGraphQueue");
		MessageProducer producer = session.createProducer(queue);
		for (String name : args) {
			TextMessage msg = session.createTextMessage(Files.readString(Paths.get(name)));
			// The file name becomes the correlation id that identifies the result.
			msg.setJMSCorrelationID(name);
			producer.send(msg);
		}
		// Polls every 100 ms until a fresh browser sees an empty queue, so the container is not
		// closed while sent files are still waiting.
		while (session.createBrowser(queue).getEnumeration().hasMoreElements()) {
			Thread.sleep(100);
		}
		container.close();
	}
}
