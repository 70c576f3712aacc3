package com.cyvotia.app367219.b;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import com.cyvotia.app367219.util.StringUtils;

/**
 * SAX handler for the XML describing the scripts to execute.
 */
public final class StatementXmlHandler extends DefaultHandler {

	/**
	 * Constructor for the class.
	 */
	public StatementXmlHandler() {		
	}
	
	// Map to contain the parsed scripts.
	private final Map statements = new LinkedHashMap();
	
	// The statement currently being parsed.
	private ScriptStatement currentStatement = null;
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) { 
		// Only statement elements create entries, and the map is keyed by the id attribute. A
		// repeated id replaces the earlier statement but keeps its original place in the order.
		if (localName.equalsIgnoreCase("statement")) {  
			currentStatement = new ScriptStatement();
			currentStatement.setId(attributes.getValue("id"));
			currentStatement.setDependsOn(attributes.getValue("depends"));
			currentStatement.setResult(attributes.getValue("result"));
			currentStatement.setType(attributes.getValue("type"));
			currentStatement.setCondition(attributes.getValue("condition"));
			currentStatement.setMode(attributes.getValue("mode"));
			currentStatement.setRunAt(attributes.getValue("runat"));
			// A blank column_name or dependent attribute leaves the field at its default: null,
			// and false for dependent.
			if (!StringUtils.isBlank(attributes.getValue("column_name"))){
				currentStatement.setColumnName(attributes.getValue("column_name"));
			}
			if (!StringUtils.isBlank(attributes.getValue("dependent"))){
				// Boolean.parseBoolean is true only for "true" in any case, so any other value
				// makes the statement standalone.
				currentStatement.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			statements.put(currentStatement.getId(), currentStatement);
		}
    }
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if(currentStatement != null) {
			String s = new String(ch, start, length);
			if(s.length() > 0) {
		        if(currentStatement.getScript() == null) {
		            currentStatement.setScript(s);
		        }
		        else {
		            currentStatement.setScript(currentStatement.getScript() + s);
		        }
	    	}
		}	
	}  

	@Override
	public final void endElement(String uri, String localName, String qName) {
		// The parser may split a script into several chunks, which are joined as they come; only
		// the whole script is trimmed.
		if (localName.equalsIgnoreCase("statement")) {
			if (currentStatement.getScript() != null) {
				currentStatement.setScript(currentStatement.getScript().trim());
			}
			currentStatement = null;
		}
	}
  
	/**
	 * This is the live map, in document order. ScriptConfig hands it on as is.
	 */
	public final Map getStatements() {
		return statements;
	}
}
