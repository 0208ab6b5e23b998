// Stand-in for the solution manager's event logger, which can't be had.
package com.ibm.frameworks.industrial.solmgr;

import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMEventLogger {
	public static void logInfo(String logName, HashMap<String, Object> variables) {
		Logger.getLogger(logName).log(Level.INFO, logName + " " + variables, variables);
	}
}
